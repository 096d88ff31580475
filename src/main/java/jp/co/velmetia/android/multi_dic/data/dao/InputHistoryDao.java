/*
 * Binds the shared TableDao operations to the input_history table and adds no queries or mappers
 * of its own.
 */
package jp.co.velmetia.android.multi_dic.data.dao;

import android.database.sqlite.SQLiteDatabase;

/**
 * 入力履歴テーブルの操作を扱う。
 * 
 */
public final class InputHistoryDao extends TableDao
{
	public InputHistoryDao(SQLiteDatabase database)
	{
		super(database);
	}

	@Override
	public final String getTableName()
	{
		return "input_history";
	}
}
