/*
 * Reads and creates rows of the tag table, which are modelled by the Dictionary class. fromCursor
 * turns the cursor's current row into one of these objects. insertTag writes a new row that starts
 * hidden, with equal update and access times. TagManager uses the inherited queries and
 * fromCursor, and DictionaryManager and BookmarkManager branch on the tag's type value.
 */
package jp.co.velmetia.android.multi_dic.data.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import jp.co.velmetia.android.multi_dic.data.model.Dictionary;

/**
 * タグテーブルの操作を扱う。
 * 
 */
public final class TagDao extends TableDao
{
	public TagDao(SQLiteDatabase database)
	{
		super(database);
	}

	@Override
	public final String getTableName()
	{
		return "tag";
	}

	static public Dictionary fromCursor(Cursor cursor)
	{
		// The cursor must be on a row selected with all tag columns; it is neither moved nor
		// closed here.
		Dictionary tag = new Dictionary();
		tag.id = cursor.getLong(cursor.getColumnIndex(TagDao.ColumnNames.ID));
		tag.name = cursor.getString(cursor.getColumnIndex(TagDao.ColumnNames.NAME));
		tag.type = cursor.getInt(cursor.getColumnIndex(TagDao.ColumnNames.TYPE));
		tag.iconName = cursor.getString(cursor.getColumnIndex(TagDao.ColumnNames.ICON_NAME));
		// visible is stored as an integer, and only exactly 1 reads as true; 0 or any other value
		// gives false.
		tag.visible = cursor.getInt(cursor.getColumnIndex(TagDao.ColumnNames.VISIBLE)) == 1;
		tag.updateTime = cursor.getLong(cursor.getColumnIndex(TagDao.ColumnNames.UPDATE_TIME));
		tag.accessTime = cursor.getLong(cursor.getColumnIndex(TagDao.ColumnNames.ACCESS_TIME));
		return tag;
	}

	public final long insertTag(String name, int type, String iconName)
	{
		ContentValues values = new ContentValues();

		values.put(TagDao.ColumnNames.NAME, name);
		values.put(TagDao.ColumnNames.TYPE, type);
		values.put(TagDao.ColumnNames.ICON_NAME, iconName);
		// The boolean false is bound as 0, which fromCursor reads back as not visible.
		values.put(TagDao.ColumnNames.VISIBLE, false);
		// One timestamp is used for both columns, so a new tag has update_time equal to
		// access_time.
		final long now = System.currentTimeMillis();
		values.put(TagDao.ColumnNames.UPDATE_TIME, now);
		values.put(TagDao.ColumnNames.ACCESS_TIME, now);
		// Returns the new positive row id, or throws SQLException from insertRow.
		return this.insertRow(values);
	}

	/**
	 * Utility class containing column names of this database table.
	 */
	public static final class ColumnNames implements BaseColumns
	{

		// Column names
		public static final String ID = BaseColumns._ID;
		public static final String NAME = "name";
		public static final String TYPE = "type";
		public static final String ICON_NAME = "icon_name";
		public static final String VISIBLE = "visible";
		public static final String UPDATE_TIME = "update_time";
		public static final String ACCESS_TIME = "access_time";

		// Prohibit external instantiation
		ColumnNames()
		{
		}
	}
}
