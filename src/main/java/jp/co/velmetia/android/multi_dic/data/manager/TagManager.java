/*
 * Singleton that looks up tags and returns them as Dictionary objects built by TagDao.fromCursor.
 * Each lookup runs a one-row query, maps the row if one exists, closes the cursor and returns null
 * when nothing matches. DictionaryManager and BookmarkManager call getById to branch on a tag's
 * type.
 */
package jp.co.velmetia.android.multi_dic.data.manager;

import android.database.Cursor;

import jp.co.velmetia.android.multi_dic.data.AppDatabase;
import jp.co.velmetia.android.multi_dic.data.model.Dictionary;
import jp.co.velmetia.android.multi_dic.data.dao.TagDao;

/**
 * タグデータベースの操作を扱う。
 * 
 */
public final class TagManager
{
	TagDao tagDao;
	static TagManager instance;

	private TagManager()
	{
		this.tagDao = AppDatabase.getInstance().getTagDao();
	}

	public static synchronized TagManager getInstance()
	{
		if (instance == null)
		{
			instance = new TagManager();
		}
		return instance;
	}

	/**
	 * Exact name match. If several tags share the name, the lowest _id is returned, because
	 * queryWhere orders by _id with limit 1.
	 */
	public Dictionary getByName(String name)
	{
		Dictionary ret = null;
		Cursor cursor = this.tagDao.queryWhere(null, TagDao.ColumnNames.NAME + " = ?",
				new String[] {
					name
				});
		if (cursor.moveToNext())
		{
			ret = TagDao.fromCursor(cursor);
		}
		cursor.close();
		return ret;
	}

	public Dictionary getById(long id)
	{
		Dictionary ret = null;
		// Returns null when no tag has the id.
		Cursor cursor = this.tagDao.queryById(id);
		if (cursor.moveToNext())
			ret = TagDao.fromCursor(cursor);
		cursor.close();
		return ret;
	}

	public Dictionary getFirstByName(String name)
	{
		Dictionary ret = null;
		// A null order falls back to _id and the limit is 1, so the tag with this name and the
		// lowest id is returned.
		Cursor cursor = this.tagDao.queryOrdered(null, TagDao.ColumnNames.NAME + " = ?",
				new String[] {
					name
				}, null, "1");
		if (cursor.moveToNext())
			ret = TagDao.fromCursor(cursor);
		cursor.close();
		return ret;
	}
}
