/*
 * Maps rows of the bookmark table to Bookmark objects and finds a bookmark by the word it points
 * to. Reads go through the inherited TableDao query helpers on the database passed in at
 * construction. fromCursor copies one row, by column name, into a new Bookmark and its nested
 * wordEntry. The ColumnNames constants are the one place where the column strings are spelled out,
 * and BookmarkManager uses them too.
 */
package jp.co.velmetia.android.multi_dic.data.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import jp.co.velmetia.android.multi_dic.data.model.Bookmark;
import jp.co.velmetia.android.multi_dic.search.WordEntry;

/**
 * ブックマークデータベーステーブルの操作を扱う。
 * 
 */
public final class BookmarkDao extends TableDao
{
	public BookmarkDao(SQLiteDatabase database)
	{
		super(database);
	}

	@Override
	public final String getTableName()
	{
		// Every inherited delete, update, insert and query targets this name, which matches
		// ColumnNames.TABLE_NAME.
		return "bookmark";
	}

	static public Bookmark fromCursor(Cursor cursor)
	{
		// Reads only the cursor's current row and leaves moving and closing the cursor to the
		// caller. Each column is found by name, so the query must select all of them, as a select
		// * does.
		Bookmark bookmark = new Bookmark();
		bookmark.id = cursor.getLong(cursor.getColumnIndex(BaseColumns._ID));
		bookmark.wordEntry.wordCode = cursor.getString(cursor.getColumnIndex(BookmarkDao.ColumnNames.WORD_CODE));
		bookmark.wordEntry.wordName = cursor.getString(cursor.getColumnIndex(BookmarkDao.ColumnNames.WORD_NAME));
		bookmark.wordEntry.wordDisp = cursor.getString(cursor.getColumnIndex(BookmarkDao.ColumnNames.WORD_DISP));
		bookmark.wordEntry.dictionaryCode = cursor.getString(cursor.getColumnIndex(BookmarkDao.ColumnNames.DICTIONARY_CODE));
		bookmark.wordEntry.dictionaryVersion = cursor.getInt(cursor.getColumnIndex(BookmarkDao.ColumnNames.DICTIONARY_VERSION));
		bookmark.categoryId = cursor.getLong(cursor.getColumnIndex(BookmarkDao.ColumnNames.CATEGORY_ID));
		bookmark.updateTime = cursor.getLong(cursor.getColumnIndex(BookmarkDao.ColumnNames.UPDATE_TIME));
		return bookmark;
	}

	/**
	 * Returns the id of a matching bookmark, or 0 if none. The display word is not compared, and
	 * the dictionary version is matched as text.
	 */
	public final long findIdByWord(WordEntry wordEntry)
	{
		// 0 is the not-found result. insertRow never returns an id of 0 or less, so 0 cannot clash
		// with a real bookmark id.
		long id = 0;

		// queryWhere orders by _id with limit 1, so if several rows hold the same word the lowest
		// id is returned.
		Cursor cursor = this.queryWhere(null,
				BookmarkDao.ColumnNames.WORD_CODE + " = ? and " +
				BookmarkDao.ColumnNames.WORD_NAME + " = ? and " +
				BookmarkDao.ColumnNames.DICTIONARY_CODE + " = ? and " +
				BookmarkDao.ColumnNames.DICTIONARY_VERSION + " = ?",
				new String[] {
						wordEntry.wordCode,
						wordEntry.wordName,
						wordEntry.dictionaryCode,
						String.valueOf(wordEntry.dictionaryVersion)
				});
		if (cursor.moveToNext())
		{
			id = cursor.getLong(cursor.getColumnIndex(BookmarkDao.ColumnNames.ID));
		}
		// Closed whether or not a row matched, before the id is returned.
		cursor.close();
		return id;
	}

	/**
	 * Utility class containing column names of this database table.
	 */
	public static final class ColumnNames implements BaseColumns
	{
		// Table name
		public static final String TABLE_NAME = "bookmark";

		// Column names
		public static final String ID = BaseColumns._ID;
		public static final String WORD_CODE = "word_code";
		public static final String WORD_NAME = "word_name";
		public static final String WORD_DISP = "word_disp";
		public static final String DICTIONARY_CODE = "dictionary_code";
		public static final String DICTIONARY_VERSION = "dictionary_version";
		public static final String CATEGORY_ID = "category_id";
		public static final String UPDATE_TIME = "update_time";

		/**
		 * The package-private constructor keeps code outside this package from creating the
		 * holder.
		 */
		ColumnNames()
		{
		}
	}
}
