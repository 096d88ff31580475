package jp.co.velmetia.android.multi_dic.data.model;

/**
 * 辞書カードに表示する詳細。
 */
public final class DictionaryDetail
{
	private final DictionaryInfo info;

	/**
	 * Holds the catalogue entry itself; every getter reads from it on each call.
	 */
	public DictionaryDetail(DictionaryInfo info)
	{
		this.info = info;
	}

	public int getKind()
	{
		return info.kind;
	}

	public String getTitle()
	{
		return info.title;
	}

	/** Null when the dictionary names no author. */
	public String getAuthor()
	{
		return info.author;
	}

	public String getIntroduction()
	{
		return info.introduction;
	}

	/** Null when the word count is not given. */
	public String getWordCount()
	{
		return info.wordCount;
	}
}
