/*
 * Lazily created singleton that answers dictionary and tag-link lookups from the database. It
 * keeps three in-memory caches in front of the database: tag id to a list of dictionary codes,
 * dictionary code to DictionaryEntry, and dictionary id to code. Lookups by id resolve the code
 * first and then use the code cache, so id and code lookups return the same cached DictionaryEntry
 * object. updateAccessTime writes the new time, empties the code-list cache and updates the cached
 * entry in place. clearCaches empties all three caches.
 */
package jp.co.velmetia.android.multi_dic.data.manager;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.velmetia.android.multi_dic.data.AppDatabase;
import jp.co.velmetia.android.multi_dic.data.model.Dictionary;
import jp.co.velmetia.android.multi_dic.data.model.DictionaryEntry;
import jp.co.velmetia.android.multi_dic.data.dao.DictionaryDao;
import jp.co.velmetia.android.multi_dic.data.dao.DictionaryTagDao;
import jp.co.velmetia.android.multi_dic.data.dao.TagDao;

/**
 * 辞書データベース、タグ辞書管理テーブル、辞書タグデータベースの操作を扱う。
 * 
 */
public final class DictionaryManager
{
	AppDatabase appDatabase;
	public DictionaryDao dictionaryDao;
	public DictionaryTagDao dictionaryTagDao;
	public TagDao tagDao;

	/**
	 * Keyed only by tag id, not by order. The first order requested for a tag is what every later
	 * call gets until the cache is cleared.
	 */
	Map<Long, List<String>> dictionaryCodesCache;
	/**
	 * Also holds null for codes that were not found, so a missing code is not queried again.
	 */
	Map<String, DictionaryEntry> dictionaryCache;
	/**
	 * Holds only ids whose row was found.
	 */
	Map<Long, String> dictionaryCodeByIdCache;
	static DictionaryManager instance;

	static public synchronized DictionaryManager getInstance()
	{
		if (instance == null)
		{
			instance = new DictionaryManager();
		}
		return instance;
	}

	private DictionaryManager()
	{
		this.appDatabase = AppDatabase.getInstance();
		this.dictionaryDao = this.appDatabase.getDictionaryDao();
		this.dictionaryTagDao = this.appDatabase.getDictionaryTagDao();
		this.tagDao = this.appDatabase.getTagDao();

		this.dictionaryCodesCache = new HashMap<Long, List<String>>();
		this.dictionaryCache = new HashMap<String, DictionaryEntry>();
		this.dictionaryCodeByIdCache = new HashMap<Long, String>();
	}

	/**
	 * Returns the id of the existing link for this pair, or inserts a new link and returns its id.
	 * A tagId of 0 or less returns 0 without any query.
	 */
	public long ensureTagLink(String dictionaryCode, long tagId)
	{
		long tagLinkId = 0;
		if (tagId > 0)
		{
			String where = String.format("%s = ? and %s = ?",
					DictionaryTagDao.ColumnNames.DICTIONARY_CODE, DictionaryTagDao.ColumnNames.TAG_ID);
			Cursor cursor = this.dictionaryTagDao.queryWhere(null, where, new String[] {
					dictionaryCode, Long.toString(tagId)
			});
			if (cursor.moveToNext())
				tagLinkId = cursor.getLong(cursor.getColumnIndex(DictionaryTagDao.ColumnNames.ID));
			cursor.close();

			// 0 means no matching row was found, since row ids from insertRow are always positive.
			if (tagLinkId == 0)
			{
				tagLinkId = this.dictionaryTagDao.insertTagLink(dictionaryCode, tagId);
			}
		}
		return tagLinkId;
	}

	/**
	 * When the tag's list is already cached, neither the tag nor the dictionaries are read.
	 */
	public List<String> getDictionaryCodes(long tagId, String order)
	{
		List<String> result = null;
		if (this.dictionaryCodesCache.containsKey(tagId))
		{
			result = this.dictionaryCodesCache.get(tagId);
		}
		else
		{
			result = new ArrayList<String>();
			// Precondition: tagId names an existing tag, because its type decides how the codes
			// are collected.
			Dictionary tag = TagManager.getInstance().getById(tagId);
			String tableName = null;
			switch (tag.type)
			{
				default:
					// Dictionary types other than 0, 2 and 3 list every dictionary.
					Cursor cursor = this.dictionaryDao.queryOrdered(new String[] {
						DictionaryDao.ColumnNames.DICTIONARY_CODE
					}, null, null, order, null);
					// queryOrdered was given a null limit, so every dictionary row is read. An
					// empty order falls back to _id.
					while (cursor.moveToNext())
					{
						result.add(cursor.getString(cursor.getColumnIndex(DictionaryDao.ColumnNames.DICTIONARY_CODE)));
					}
					cursor.close();
					break;
				// A type 0 tag stands for one dictionary whose code is the tag name, so the list
				// holds exactly that name and order has no effect.
				case 0:
					result.add(tag.name);
					break;
				case 2:
				case 3:
					// The join lets the result be sorted by dictionary columns. For tag 7 and the
					// recent order, the SQL is "select dictionary.dictionary_code from dictionary
					// inner join dictionary_tag on dictionary.dictionary_code =
					// dictionary_tag.dictionary_code where tag_id = 7 order by
					// dictionary.access_time desc".
					tableName = DictionaryDao.ColumnNames.TABLE_NAME + " inner join " + DictionaryTagDao.ColumnNames.TABLE_NAME + " on "
							+ DictionaryDao.ColumnNames.TABLE_NAME + "."
							+ DictionaryDao.ColumnNames.DICTIONARY_CODE + " = "
							+ DictionaryTagDao.ColumnNames.TABLE_NAME + "." + DictionaryTagDao.ColumnNames.DICTIONARY_CODE;
					String sql = "select " + DictionaryDao.ColumnNames.TABLE_NAME + "."
							+ DictionaryDao.ColumnNames.DICTIONARY_CODE + " from " + tableName
							+ " where " + DictionaryTagDao.ColumnNames.TAG_ID + " = " + tagId + " order by " + order;
					cursor = this.appDatabase.rawQuery(sql);
					while (cursor.moveToNext())
					{
						result.add(cursor.getString(cursor.getColumnIndex(DictionaryDao.ColumnNames.DICTIONARY_CODE)));
					}
					cursor.close();
					break;
			}

			// The same list object is returned to every later caller for this tag, so a caller
			// that modifies it changes the cached list.
			this.dictionaryCodesCache.put(tagId, result);
		}
		return result;
	}

	/**
	 * A missing id gives null and is not cached.
	 */
	public DictionaryEntry getDictionaryById(long dictionaryId)
	{
		DictionaryEntry dic = null;
		String code = null;
		// A cached id skips the dictionary query and goes straight to the code cache.
		if (this.dictionaryCodeByIdCache.containsKey(dictionaryId))
		{
			code = this.dictionaryCodeByIdCache.get(dictionaryId);
			dic = this.getDictionaryByCode(code);
		}
		else
		{
			Cursor c = this.dictionaryDao.queryById(dictionaryId);
			if (c.moveToNext())
			{
				code = c.getString(c.getColumnIndex(DictionaryDao.ColumnNames.DICTIONARY_CODE));
				// The mapping is stored before the entry lookup, so it is kept even if the code
				// lookup returns null.
				this.dictionaryCodeByIdCache.put(dictionaryId, code);
				dic = this.getDictionaryByCode(code);
			}
			c.close();
		}
		return dic;
	}

	public DictionaryEntry getDictionaryByCode(String dictionaryCode)
	{
		DictionaryEntry dic = null;
		// Uses containsKey rather than a null check, because null results are cached too.
		if (this.dictionaryCache.containsKey(dictionaryCode))
		{
			dic = this.dictionaryCache.get(dictionaryCode);
		}
		else
		{
			// queryWhere's limit of 1 returns a single row per code even if the code appears more
			// than once.
			Cursor cursor = this.appDatabase.getDictionaryDao().queryWhere(null,
					DictionaryDao.ColumnNames.DICTIONARY_CODE + " = ?", new String[] {
						dictionaryCode
					});
			if (cursor.moveToNext())
				dic = DictionaryDao.fromCursor(cursor);
			cursor.close();
			this.dictionaryCache.put(dictionaryCode, dic);
		}
		return dic;
	}

	/**
	 * Finds the dictionary's id by code, sets access_time to the current time and returns the
	 * number of rows updated.
	 */
	public int updateAccessTime(String dictionaryCode)
	{
		// Stays 0 when no dictionary has this code.
		long id = 0;
		Cursor cursor = this.dictionaryDao.queryWhere(null,
				DictionaryDao.ColumnNames.DICTIONARY_CODE + " = ?", new String[] {
					dictionaryCode
				});
		if (cursor.moveToNext())
		{
			id = cursor.getLong(cursor.getColumnIndex(DictionaryDao.ColumnNames.ID));
		}
		cursor.close();
		// Cleared because cached lists may be sorted by access_time, which this call changes.
		this.dictionaryCodesCache.clear();

		ContentValues values = new ContentValues();
		final long now = System.currentTimeMillis();
		values.put(DictionaryDao.ColumnNames.ACCESS_TIME, now);

		int ret = this.dictionaryDao.updateById(id, values);
		if (ret > 0)
		{
			// Sets the new time on the cached entry object instead of reading the row again, so
			// the code cache matches the database.
			final DictionaryEntry dictionary = getDictionaryById(id);
			dictionary.accessTime = now;
		}

		return ret;
	}

	public List<String> getRecentDictionaryCodes(long tagId)
	{
		// Produces "dictionary.access_time desc". The result shares the per-tag cache with
		// getDictionaryCodes, so it is newest-first only if this order was the first one cached
		// for the tag.
		String order = String.format("%s.%s desc", DictionaryDao.ColumnNames.TABLE_NAME,
				DictionaryDao.ColumnNames.ACCESS_TIME);
		return this.getDictionaryCodes(tagId, order);
	}

	public void clearCaches()
	{
		// All three caches are emptied together, so no cache can point to an entry that another
		// has dropped.
		this.dictionaryCodesCache.clear();
		this.dictionaryCache.clear();
		this.dictionaryCodeByIdCache.clear();
	}
}
