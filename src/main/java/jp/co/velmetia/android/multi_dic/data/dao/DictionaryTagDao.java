/*
 * Stores links between a dictionary code and a tag id in the dictionary_tag table. insertTagLink
 * writes one link stamped with the current time and does no duplicate check of its own.
 * DictionaryManager.ensureTagLink looks for an existing link before calling it.
 */
package jp.co.velmetia.android.multi_dic.data.dao;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

/**
 * 辞書データベースの辞書タグマップテーブルの操作を扱う。
 * 
 */
public final class DictionaryTagDao extends TableDao
{
	public DictionaryTagDao(SQLiteDatabase database)
	{
		super(database);
	}

	@Override
	public final String getTableName()
	{
		return "dictionary_tag";
	}

	/**
	 * Returns the new row id. insertRow throws SQLException instead of returning an id of 0 or
	 * less.
	 */
	public final long insertTagLink(String dictionaryCode, long tagId)
	{
		ContentValues values = new ContentValues();
		values.put(DictionaryTagDao.ColumnNames.DICTIONARY_CODE, dictionaryCode);
		values.put(DictionaryTagDao.ColumnNames.TAG_ID, tagId);
		// Epoch milliseconds, taken at the moment of insertion.
		values.put(DictionaryTagDao.ColumnNames.UPDATE_TIME, System.currentTimeMillis());
		return this.insertRow(values);
	}

	/**
	 * Utility class containing column names of this database table.
	 */
	public static final class ColumnNames implements BaseColumns
	{
		// Table name
		public static final String TABLE_NAME = "dictionary_tag";

		// Column names
		public static final String ID = BaseColumns._ID;
		public static final String DICTIONARY_CODE = "dictionary_code";
		public static final String TAG_ID = "tag_id";
		public static final String UPDATE_TIME = "update_time";

		ColumnNames()
		{
		}
	}
}
