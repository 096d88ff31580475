package jp.co.velmetia.android.multi_dic.search;

public final class SearchOptions {
	public String text;
	public String reading;
	public int startPos;
	public int endPos;
	public int kind;
}
