/*
 * Lazily created, process-wide entry point for bookmark storage, built on the AppDatabase
 * singleton and its BookmarkDao. Single-row lookups, inserts and deletes go to the DAO, while
 * multi-id deletes and category listings build their own SQL. queryBookmarks asks TagManager for
 * the category tag, and the tag's type decides the filter: one dictionary code, the dictionaries
 * linked to the tag, or no filter. insertWord puts each new bookmark in defaultCategoryId.
 */
package jp.co.velmetia.android.multi_dic.data.manager;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import jp.co.velmetia.android.multi_dic.data.AppDatabase;
import jp.co.velmetia.android.multi_dic.data.model.Bookmark;
import jp.co.velmetia.android.multi_dic.data.model.Dictionary;
import jp.co.velmetia.android.multi_dic.data.dao.BookmarkDao;
import jp.co.velmetia.android.multi_dic.data.dao.DictionaryTagDao;
import jp.co.velmetia.android.multi_dic.search.WordEntry;

/**
 * ブックマークデータベースの操作を扱う。
 * 
 */
public final class BookmarkManager
{
	/**
	 * Public and mutable. insertWord reads it on every call, so a change affects only later
	 * inserts.
	 */
	public static int defaultCategoryId = 1;
	AppDatabase appDatabase;
	BookmarkDao bookmarkDao;
	static BookmarkManager instance;

	/**
	 * synchronized, so concurrent first calls share one instance. AppDatabase.getInstance() must
	 * already work when the constructor runs.
	 */
	static public synchronized BookmarkManager getInstance()
	{
		if (instance == null)
		{
			instance = new BookmarkManager();
		}
		return instance;
	}

	private BookmarkManager()
	{
		this.appDatabase = AppDatabase.getInstance();
		this.bookmarkDao = this.appDatabase.getBookmarkDao();
	}

	/**
	 * An empty array returns 0 without touching the database. For ids {4, 9} the clause is "_id =
	 * ? or _id = ?" with args {"4", "9"}. The result is the number of rows deleted, and ids that
	 * do not exist are skipped.
	 */
	public int deleteByIds(long[] ids)
	{
		int ret = 0;
		int count = ids.length;
		if (count > 0)
		{
			String[] stringIds = new String[count];
			for (int i = 0; i < count; ++i)
				stringIds[i] = Long.toString(ids[i]);

			StringBuilder whereBuilder = new StringBuilder(BookmarkDao.ColumnNames.ID + " = ?");
			for (int i = 1; i < count; ++i)
			{
				whereBuilder.append(" or " + BookmarkDao.ColumnNames.ID + " = ?");
			}
			String where = whereBuilder.toString();
			ret = this.bookmarkDao.deleteWhere(where, stringIds);
		}
		return ret;
	}

	public long findIdByWord(WordEntry wordEntry)
	{
		return this.bookmarkDao.findIdByWord(wordEntry);
	}

	/**
	 * カテゴリの種類に応じて絞り込んだブックマークを取得する。
	 */
	public Cursor queryBookmarks(long categoryId, String order, String limit)
	{
		// select * returns every column, so rows from this cursor can go through
		// BookmarkDao.fromCursor.
		StringBuilder query = new StringBuilder("select * from bookmark ");

		String where = "";
		String[] args = null;
		// Precondition: categoryId names an existing tag, because its type chooses the filter
		// below.
		Dictionary category = TagManager.getInstance().getById(categoryId);
		switch (category.type)
		{
			// Any other type adds no where clause, so all bookmarks are returned.
			default:
				break;
			// The tag name is the dictionary code, bound as a parameter.
			case 0:
				where = "where " + BookmarkDao.ColumnNames.TABLE_NAME + "." + BookmarkDao.ColumnNames.DICTIONARY_CODE
						+ " = ? ";
				args = new String[] { category.name };
				break;
			// For types 2 and 3 a bookmark matches when its dictionary is linked to this tag in
			// dictionary_tag. categoryId is a long and is inlined as a number; tag 5 gives "where
			// bookmark.dictionary_code in (select distinct dictionary_code from dictionary_tag
			// where tag_id  = 5) ".
			case 2:
			case 3:
				where = "where " + BookmarkDao.ColumnNames.TABLE_NAME + "." + BookmarkDao.ColumnNames.DICTIONARY_CODE
						+ " in (select distinct " + DictionaryTagDao.ColumnNames.DICTIONARY_CODE
						+ " from " + DictionaryTagDao.ColumnNames.TABLE_NAME + " where "
						+ DictionaryTagDao.ColumnNames.TAG_ID + "  = " + categoryId + ") ";
				break;
		}

		query.append(where);
		// order and limit are appended only when non-empty. For example, order "update_time desc"
		// and limit "20" end the query with "order by update_time desc limit 20".
		query.append(TextUtils.isEmpty(order) ? "" : "order by " + order);
		query.append(TextUtils.isEmpty(limit) ? "" : " limit " + limit);

		// args is non-null only for type 0, which matches that branch's single placeholder.
		return this.appDatabase.rawQuery(query.toString(), args);
	}

	public Bookmark getById(long id)
	{
		// Stays null when no row has the id.
		Bookmark ret = null;
		Cursor cursor = this.bookmarkDao.queryById(id);
		if (cursor.moveToNext())
			ret = BookmarkDao.fromCursor(cursor);
		cursor.close();
		return ret;
	}

	public int deleteById(long id)
	{
		return this.bookmarkDao.deleteById(id);
	}

	/**
	 * Maps entry fields to the columns BookmarkDao.fromCursor reads. Throws SQLException if the
	 * insert fails.
	 */
	public long insertWord(WordEntry wordEntry)
	{
		// Always the current defaultCategoryId, because the word entry carries no category.
		int categoryId = defaultCategoryId;
		ContentValues values = new ContentValues();
		values.put(BookmarkDao.ColumnNames.WORD_CODE, wordEntry.wordCode);
		values.put(BookmarkDao.ColumnNames.WORD_NAME, wordEntry.wordName);
		values.put(BookmarkDao.ColumnNames.WORD_DISP, wordEntry.wordDisp);
		values.put(BookmarkDao.ColumnNames.DICTIONARY_CODE, wordEntry.dictionaryCode);
		values.put(BookmarkDao.ColumnNames.DICTIONARY_VERSION, wordEntry.dictionaryVersion);
		values.put(BookmarkDao.ColumnNames.CATEGORY_ID, categoryId);
		values.put(BookmarkDao.ColumnNames.UPDATE_TIME, System.currentTimeMillis());
		return this.bookmarkDao.insertRow(values);
	}
}
