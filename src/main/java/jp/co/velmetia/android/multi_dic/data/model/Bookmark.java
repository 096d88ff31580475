/*
 * One bookmark row.
 */
package jp.co.velmetia.android.multi_dic.data.model;

import jp.co.velmetia.android.multi_dic.search.WordEntry;

/**
 * ブックマークテーブルの1行。
 */
public final class Bookmark
{
	public long id;
	/**
	 * Starts as an empty WordEntry, so it is non-null on a new object.
	 */
	public WordEntry wordEntry = new WordEntry();
	public long categoryId;
	public long updateTime;
}
