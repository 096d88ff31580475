package jp.co.velmetia.android.multi_dic.data.model;

/**
 * タグテーブルの1行。type 0 は1つの辞書（name がその辞書コード）、2 と 3 は dictionary_tag で結ばれた辞書の集合、
 * それ以外はすべての辞書を表す。
 */
public final class Dictionary
{
	public long id;
	public String name;
	/**
	 * AppDatabase creates the built-in tags with types 1, 2 and 3.
	 */
	public int type;
	public String iconName;
	public boolean visible;
	public long updateTime;
	public long accessTime;
}
