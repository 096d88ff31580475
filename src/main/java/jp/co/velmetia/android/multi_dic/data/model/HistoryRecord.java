/*
 * One input-history row: id, entered text and time.
 */
package jp.co.velmetia.android.multi_dic.data.model;

/**
 * 入力履歴テーブルの1行。
 */
public final class HistoryRecord
{
	public long id;
	public String name;
	public long time;
}
