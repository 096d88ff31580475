/*
 * Reads rows of the view_history table, which record a viewed word together with a view count and
 * an access time. fromCursor copies one row into a ViewHistory and its nested wordEntry. getById
 * fetches a row by _id with the inherited single-row query and passes it through that mapper.
 * Writes are left to the inherited TableDao methods.
 */
package jp.co.velmetia.android.multi_dic.data.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import jp.co.velmetia.android.multi_dic.data.model.ViewHistory;

/**
 * 閲覧履歴テーブルの操作を扱う。
 * 
 */
public final class ViewHistoryDao extends TableDao
{
	public ViewHistoryDao(SQLiteDatabase database)
	{
		super(database);
	}

	@Override
	public final String getTableName()
	{
		return "view_history";
	}

	/**
	 * The cursor must be on a row with every view_history column.
	 */
	static public ViewHistory fromCursor(Cursor cursor)
	{
		// Only the current row is read; the caller keeps control of the cursor's position and
		// lifetime.
		ViewHistory viewHistory = new ViewHistory();
		viewHistory.id = cursor.getLong(cursor.getColumnIndex(BaseColumns._ID));
		viewHistory.wordEntry.wordCode = cursor.getString(cursor.getColumnIndex(ViewHistoryDao.ColumnNames.WORD_CODE));
		viewHistory.wordEntry.wordName = cursor.getString(cursor.getColumnIndex(ViewHistoryDao.ColumnNames.WORD_NAME));
		viewHistory.wordEntry.wordDisp = cursor.getString(cursor.getColumnIndex(ViewHistoryDao.ColumnNames.WORD_DISP));
		viewHistory.wordEntry.dictionaryCode = cursor.getString(cursor.getColumnIndex(ViewHistoryDao.ColumnNames.DICTIONARY_CODE));
		viewHistory.wordEntry.dictionaryVersion = cursor.getInt(cursor.getColumnIndex(ViewHistoryDao.ColumnNames.DICTIONARY_VERSION));
		// view_count is copied as stored; nothing here increments it.
		viewHistory.viewCount = cursor.getInt(cursor.getColumnIndex(ViewHistoryDao.ColumnNames.VIEW_COUNT));
		viewHistory.accessTime = cursor.getLong(cursor.getColumnIndex(ViewHistoryDao.ColumnNames.ACCESS_TIME));
		return viewHistory;
	}

	public final ViewHistory getById(long id)
	{
		// Stays null when no row has the id, so callers get null rather than an exception.
		ViewHistory history = null;
		// Same condition as the inherited queryById; the limit of 1 in queryWhere means at most
		// one row comes back.
		Cursor c = this.queryWhere(null, BaseColumns._ID + " = ?", new String[] { Long.toString(id) });
		if (c.moveToNext())
		{
			history = ViewHistoryDao.fromCursor(c);
		}
		// fromCursor has already copied the values into a new object, so closing the cursor here
		// does not affect the result.
		c.close();
		return history;
	}

	/**
	 * Utility class containing column names of this database table.
	 */
	public static final class ColumnNames implements BaseColumns
	{

		// Column names
		public static final String ID = BaseColumns._ID;
		public static final String WORD_CODE = "word_code";
		public static final String WORD_NAME = "word_name";
		public static final String WORD_DISP = "word_disp";
		public static final String DICTIONARY_CODE = "dictionary_code";
		public static final String DICTIONARY_VERSION = "dictionary_version";
		public static final String VIEW_COUNT = "view_count";
		public static final String ACCESS_TIME = "access_time";

		// Prohibit external instantiation
		ColumnNames()
		{
		}
	}

}
