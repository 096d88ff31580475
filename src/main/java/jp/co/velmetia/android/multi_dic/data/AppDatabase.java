/*
 * Keeps one process-wide SQLite database, app.db, and the DAOs over it. init must run before
 * getInstance, which otherwise returns null. init opens the file through getWritableDatabase,
 * which calls onCreate on a fresh install, and then builds every DAO over that one writable
 * handle. onCreate makes the six tables and seeds three fixed tags plus one row per dictionary
 * code, reading each version from the asset catalogue. rawQuery and runInTransaction use the same
 * handle.
 */
package jp.co.velmetia.android.multi_dic.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.IOException;

import jp.co.velmetia.android.multi_dic.data.dao.BookmarkDao;
import jp.co.velmetia.android.multi_dic.data.dao.DictionaryDao;
import jp.co.velmetia.android.multi_dic.data.dao.DictionaryTagDao;
import jp.co.velmetia.android.multi_dic.data.dao.InputHistoryDao;
import jp.co.velmetia.android.multi_dic.data.dao.TagDao;
import jp.co.velmetia.android.multi_dic.data.dao.ViewHistoryDao;
import jp.co.velmetia.android.multi_dic.data.manager.BookmarkManager;
import jp.co.velmetia.android.multi_dic.resource.ResourceStore;

/**
 * アプリのデータベース（app.db）。辞書、タグ、ブックマーク、閲覧履歴、入力履歴のテーブルを持つ。
 */
public final class AppDatabase extends SQLiteOpenHelper
{
	/** 辞書コード。この順に priority 1 から振られる。 */
	private static final String[] DICTIONARY_CODES = {
			"aw_dic", "ej_dic", "je_dic", "jh_dic", "kana_dic", "kanji_dic", "ku_dic", "nl_dic",
			"proverb_dic", "wh_dic", "business", "tt_english", "tt_french", "tt_italian",
			"kankonsousai", "katei_kenkou", "jp_kenpou", "og100poem", "mame_eiwa", "mame_kokugo",
			"mame_waei", "wikipedia_en", "wikipedia", "wiktionary_en", "wiktionary_ja",
			"wikiquote_en", "wikiquote_ja", "wwwjdic_example"
	};
	/** スイープ検索の対象にならない辞書 */
	private static final String NOT_SWEEPABLE = "wwwjdic_example";

	/**
	 * Set once by init; init is synchronized, so two threads cannot both create it.
	 */
	private static AppDatabase instance;

	private final Context context;
	private SQLiteDatabase database;
	private BookmarkDao bookmarkDao;
	private DictionaryDao dictionaryDao;
	private DictionaryTagDao dictionaryTagDao;
	private TagDao tagDao;
	private InputHistoryDao inputHistoryDao;
	private ViewHistoryDao viewHistoryDao;

	private AppDatabase(Context context)
	{
		// File app.db in the app's database folder, default cursor factory, schema version 1.
		super(context, "app.db", null, 1);
		this.context = context;
	}

	public static synchronized void init(Context context)
	{
		if (instance == null)
		{
			// The application context is kept, so the singleton holds on to no activity.
			instance = new AppDatabase(context.getApplicationContext());
			// getWritableDatabase, called inside open, is where onCreate runs on a first start.
			instance.open();
		}
	}

	public static AppDatabase getInstance()
	{
		return instance;
	}

	private void open()
	{
		database = getWritableDatabase();
		bookmarkDao = new BookmarkDao(database);
		dictionaryDao = new DictionaryDao(database);
		dictionaryTagDao = new DictionaryTagDao(database);
		tagDao = new TagDao(database);
		inputHistoryDao = new InputHistoryDao(database);
		viewHistoryDao = new ViewHistoryDao(database);
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		db.execSQL("CREATE TABLE dictionary (_id INTEGER PRIMARY KEY AUTOINCREMENT, dictionary_code TEXT NOT NULL, version INTEGER, support_search_option INTEGER, priority INTEGER, state INTEGER, update_time INTEGER, access_time INTEGER)");
		db.execSQL("CREATE TABLE tag (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, type INTEGER, icon_name TEXT, visible INTEGER, update_time INTEGER, access_time INTEGER)");
		db.execSQL("CREATE TABLE dictionary_tag (_id INTEGER PRIMARY KEY AUTOINCREMENT, dictionary_code TEXT, tag_id INTEGER, update_time INTEGER)");
		db.execSQL("CREATE TABLE bookmark (_id INTEGER PRIMARY KEY AUTOINCREMENT, word_code TEXT, word_name TEXT, word_disp TEXT, dictionary_code TEXT, dictionary_version INTEGER, category_id INTEGER, update_time INTEGER)");
		db.execSQL("CREATE TABLE view_history (_id INTEGER PRIMARY KEY AUTOINCREMENT, word_code TEXT, word_name TEXT, word_disp TEXT, dictionary_code TEXT, dictionary_version INTEGER, view_count INTEGER, access_time INTEGER)");
		db.execSQL("CREATE TABLE input_history (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, time INTEGER)");

		ResourceStore catalogue;
		try
		{
			// The catalogue is read here and not kept: the seed rows need only the versions.
			catalogue = new ResourceStore(context);
		}
		catch (IOException e)
		{
			// onCreate cannot throw IOException, so it is wrapped. SQLiteOpenHelper runs onCreate
			// in a transaction, so this failure leaves no tables behind and init fails.
			throw new IllegalStateException("dictionary catalogue missing", e);
		}
		// Fixed ids 1 to 3 let the links below name tags 2 and 3 directly.
		insertTag(db, 1, "__all__", 1);
		insertTag(db, 2, "__defaultsweep__", 2);
		insertTag(db, 3, "__defaulthistory__", 3);
		// Built over db rather than the database field, which is still null while
		// getWritableDatabase is running onCreate.
		DictionaryTagDao links = new DictionaryTagDao(db);
		// Priority follows array order: aw_dic gets 1, and wwwjdic_example, the 28th code, gets
		// 28.
		for (int i = 0; i < DICTIONARY_CODES.length; i++)
		{
			String code = DICTIONARY_CODES[i];
			boolean sweepable = !NOT_SWEEPABLE.equals(code);
			ContentValues values = new ContentValues();
			values.put(DictionaryDao.ColumnNames.DICTIONARY_CODE, code);
			// getInfo returns null for a code missing from the catalogue, which throws here. Every
			// code in the array must therefore be in dictionaries.json.
			values.put(DictionaryDao.ColumnNames.VERSION, catalogue.getInfo(code).getVersion());
			// The value is 1 for every code but wwwjdic_example.
			values.put(DictionaryDao.ColumnNames.SUPPORT_SEARCH_OPTION, sweepable ? 1 : 0);
			values.put(DictionaryDao.ColumnNames.PRIORITY, i + 1);
			values.put(DictionaryDao.ColumnNames.STATE, 0);
			values.put(DictionaryDao.ColumnNames.UPDATE_TIME, 0);
			values.put(DictionaryDao.ColumnNames.ACCESS_TIME, 0);
			db.insert(DictionaryDao.ColumnNames.TABLE_NAME, null, values);
			// Tag 2 gets the 27 sweepable codes; tag 3 below gets all 28.
			if (sweepable)
			{
				links.insertTagLink(code, 2);
			}
			links.insertTagLink(code, 3);
		}
	}

	private static void insertTag(SQLiteDatabase db, long id, String name, int type)
	{
		ContentValues values = new ContentValues();
		// The id is written instead of left to AUTOINCREMENT, so the three tags keep ids 1, 2 and
		// 3.
		values.put(TagDao.ColumnNames.ID, id);
		values.put(TagDao.ColumnNames.NAME, name);
		values.put(TagDao.ColumnNames.TYPE, type);
		values.put(TagDao.ColumnNames.VISIBLE, 1);
		values.put(TagDao.ColumnNames.UPDATE_TIME, 0);
		values.put(TagDao.ColumnNames.ACCESS_TIME, 0);
		db.insert("tag", null, values);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
	}

	public BookmarkDao getBookmarkDao()
	{
		return bookmarkDao;
	}

	public DictionaryDao getDictionaryDao()
	{
		return dictionaryDao;
	}

	public DictionaryTagDao getDictionaryTagDao()
	{
		return dictionaryTagDao;
	}

	public TagDao getTagDao()
	{
		return tagDao;
	}

	public InputHistoryDao getInputHistoryDao()
	{
		return inputHistoryDao;
	}

	public ViewHistoryDao getViewHistoryDao()
	{
		return viewHistoryDao;
	}

	/**
	 * This is not a field: it returns the BookmarkManager singleton.
	 */
	public BookmarkManager getBookmarkManager()
	{
		return BookmarkManager.getInstance();
	}

	public Cursor rawQuery(String sql, String... selectionArgs)
	{
		// Runs on the shared writable handle. Each selectionArgs value binds, in order, to a ? in
		// sql.
		return database.rawQuery(sql, selectionArgs);
	}

	/** Runs the task in one transaction; it is committed when the task returns normally. */
	public void runInTransaction(Runnable task)
	{
		// If the task throws, setTransactionSuccessful is skipped. endTransaction then rolls back
		// all the task wrote, and the exception reaches the caller.
		database.beginTransaction();
		try
		{
			task.run();
			database.setTransactionSuccessful();
		}
		finally
		{
			database.endTransaction();
		}
	}
}
