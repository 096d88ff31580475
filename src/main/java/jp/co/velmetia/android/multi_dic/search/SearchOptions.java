/*
 * Per-dictionary search parameters that SearchEngine builds and each lookup receives.
 */
package jp.co.velmetia.android.multi_dic.search;

public final class SearchOptions {
	public String dictionaryCode;
	public String keyword;
	public int option;
	public int limit;
	public int dictionaryVersion;
}
