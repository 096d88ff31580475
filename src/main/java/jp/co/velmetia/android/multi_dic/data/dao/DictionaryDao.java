/*
 * Reads rows of the dictionary table into DictionaryEntry objects, using TableDao for queries
 * against the database supplied at construction. fromCursor is the only mapper. It reads every
 * column by name from the cursor's current row, so a query that feeds it must select all the
 * columns listed in ColumnNames.
 */
package jp.co.velmetia.android.multi_dic.data.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import jp.co.velmetia.android.multi_dic.data.model.DictionaryEntry;

/**
 * 辞書データベースのdictionaryテーブルの操作を扱う。
 * 
 */
public final class DictionaryDao extends TableDao
{
	public DictionaryDao(SQLiteDatabase database)
	{
		super(database);
	}

	@Override
	public final String getTableName()
	{
		return "dictionary";
	}

	static public DictionaryEntry fromCursor(Cursor cursor)
	{
		// Does not move or close the cursor. Callers such as DictionaryManager.getDictionaryByCode
		// step it with moveToNext and close it afterwards.
		DictionaryEntry dic = new DictionaryEntry();
		dic.id = cursor.getLong(cursor.getColumnIndex(DictionaryDao.ColumnNames.ID));
		dic.code = cursor.getString(cursor.getColumnIndex(DictionaryDao.ColumnNames.DICTIONARY_CODE));
		dic.version = cursor.getInt(cursor.getColumnIndex(DictionaryDao.ColumnNames.VERSION));
		// Copied as the raw stored int; nothing here interprets its value.
		dic.supportSearchOption = cursor.getInt(cursor.getColumnIndex(DictionaryDao.ColumnNames.SUPPORT_SEARCH_OPTION));
		dic.priority = cursor.getInt(cursor.getColumnIndex(DictionaryDao.ColumnNames.PRIORITY));
		dic.state = cursor.getInt(cursor.getColumnIndex(DictionaryDao.ColumnNames.STATE));
		dic.updateTime = cursor.getLong(cursor.getColumnIndex(DictionaryDao.ColumnNames.UPDATE_TIME));
		// access_time is the column that DictionaryManager.updateAccessTime rewrites and that
		// getRecentDictionaryCodes sorts on in descending order.
		dic.accessTime = cursor.getLong(cursor.getColumnIndex(DictionaryDao.ColumnNames.ACCESS_TIME));
		return dic;
	}

	/**
	 * Utility class containing column names of this database table.
	 */
	public static final class ColumnNames implements BaseColumns
	{
		// Table name
		public static final String TABLE_NAME = "dictionary";

		// Column names
		public static final String ID = BaseColumns._ID;
		public static final String DICTIONARY_CODE = "dictionary_code";
		public static final String VERSION = "version";
		public static final String SUPPORT_SEARCH_OPTION = "support_search_option";
		public static final String PRIORITY = "priority";
		public static final String STATE = "state";
		public static final String UPDATE_TIME = "update_time";
		public static final String ACCESS_TIME = "access_time";

		/**
		 * Package-private, so only this package can create the holder.
		 */
		ColumnNames()
		{
		}
	}
}
