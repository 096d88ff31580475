/*
 * One view-history row.
 */
package jp.co.velmetia.android.multi_dic.data.model;

import jp.co.velmetia.android.multi_dic.search.WordEntry;

/**
 * 閲覧履歴テーブルの1行。
 */
public final class ViewHistory
{
	public long id;
	/**
	 * Starts as an empty WordEntry, so it is non-null on a new object.
	 */
	public WordEntry wordEntry = new WordEntry();
	public int viewCount;
	public long accessTime;
}
