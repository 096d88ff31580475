/*
 * Read-only lookups in one dictionary's index SQLite file "<code>_index.db" under the databases
 * path, querying its table "<code>_index". The file is opened lazily by the first lookup, using
 * the code passed to that call, and later calls reuse it until close(). getWordCode, search and
 * loadWord return "", an empty list or false when the file is absent or fails to open. The
 * instance also holds a WordComparator for reordering search hits.
 */
package jp.co.velmetia.android.multi_dic.index;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.util.ArrayList;
import java.util.Collections;

import com.common.util.io.FileUtils;

import jp.co.velmetia.android.multi_dic.app.AppPreferences;
import jp.co.velmetia.android.multi_dic.search.SavedState;
import jp.co.velmetia.android.multi_dic.search.SearchOptions;
import jp.co.velmetia.android.multi_dic.search.WordEntry;

public final class IndexDatabase {
	SQLiteDatabase database;
	boolean openAttempted = false;
	boolean opened = false;
	WordComparator comparator = new WordComparator(this);
	
	public static final String indexDirectory = AppPreferences.getDatabasesPath();
	
	/**
	 * Opening is tried at most once. After a failed open, later calls return false without
	 * retrying until close() clears openAttempted.
	 */
	private boolean ensureOpen(String dictionaryCode) {
		if (!opened && !openAttempted) {
			opened = openDatabase(dictionaryCode);
			openAttempted = true;
		}
		return opened;
	}
	
	private boolean openDatabase(String dictionaryCode) {
		boolean result = false;
		String path = indexDirectory + "/" + dictionaryCode + "_index" + ".db";
		if (FileUtils.exists(path)) {
			try {
				database = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
				result = true;
			} catch (SQLiteException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	/**
	 * Returns the word_code of the first row whose word or dispWord equals the text, as a decimal
	 * string. Returns "" when nothing matches or the database is unavailable.
	 */
	public final String getWordCode(String dictionaryCode, String word) {
		String wordCode = "";
		if (ensureOpen(dictionaryCode)) {
			Cursor cursor = database.query(dictionaryCode + "_index", null,
					"word = ? or dispWord = ?", new String[]{word, word}, null, null, null);
			if (cursor.moveToNext()) {
				int idx = cursor.getColumnIndex("word_code");
				wordCode = Integer.toString(cursor.getInt(idx));
			}
			cursor.close();
		}
		return wordCode;
	}
	
	
	
	/**
	 * Builds the WHERE clause from sp.option with bit 0x20 masked out. A value of 1 matches the
	 * bare keyword, 4 is a LIKE requiring a space after the keyword, 8 is a LIKE anywhere, and any
	 * other value is a prefix match made by appending "*". Example: option 0x24 and keyword "run"
	 * gives "keyword like ?" bound to "%run %". An empty keyword yields no rows.
	 */
	public final ArrayList<SavedState> search(SearchOptions sp) {
		ArrayList<SavedState> results = new ArrayList<SavedState>();
		
		if (ensureOpen(sp.dictionaryCode)) {
			String dictCode = sp.dictionaryCode;
			if (sp.dictionaryCode.equals(dictCode)) {
				String rowWord = sp.keyword;
				String rowWhere = "";
				
				if (rowWord.length() > 0) {
					switch (sp.option & ~0x20) {
					 case 1: {
						 rowWhere = "keyword match ?";
						 break;
					 }
					 case 4: {
						 rowWhere = "keyword like ?";
						 rowWord = "%" + rowWord + " %";
						 break;
					 }
					 case 8: {
						 rowWhere = "keyword like ?";
						 rowWord = "%" + rowWord + "%";
						 break;
					 }
					 default: {
						 rowWhere = "keyword match ?";
						 rowWord = rowWord + "*";
					 }
					}
					
					// When bit 1 of the option is set, no row limit is applied; otherwise sp.limit
					// caps the rows returned.
					Cursor cur = database.query(dictCode + "_index", null, rowWhere, new String[]{rowWord},
							null, null, null, ((sp.option & 1) > 0) ? null : Integer.toString(sp.limit));
					while (cur.moveToNext()) {
						SavedState ss = new SavedState();
						ss.word.wordCode = Integer.toString(cur.getInt(cur.getColumnIndex("word_code")));
						ss.word.wordName = cur.getString(cur.getColumnIndex("word"));
						ss.word.wordDisp = cur.getString(cur.getColumnIndex("dispWord"));
						ss.word.dictionaryCode = sp.dictionaryCode;
						ss.word.dictionaryVersion = sp.dictionaryVersion;
						ss.summary = "";
						results.add(ss);
					}
					cur.close();
				}
			}
		}
		
		// Bit 2 reorders results so rows whose word or display word starts with the keyword's first
		// character come first.
		if ((sp.option & 2) > 0) {
			String phrase = sp.keyword;
			comparator.setKeyword(phrase);
			Collections.sort(results, comparator);
		}
		
		return results;
	}

	
	/**
	 * Clears both flags so the next lookup opens the file again, possibly for a different
	 * dictionary code.
	 */
	public final void close() {
		openAttempted = false;
		opened = false;
		if (database != null) {
			database.close();
			database = null;
		}
	}


	/**
	 * Fills wordCode, wordName and wordDisp from the row whose word_code equals entry.wordCode.
	 * Returns false and leaves entry untouched when no row matches or the database is unavailable.
	 */
	public final boolean loadWord(WordEntry entry) {
		boolean found = false;
		if (ensureOpen(entry.dictionaryCode)) {
			// The word code is bound as a parameter and compared numerically
			Cursor cur = database.rawQuery("select * from " + entry.dictionaryCode + "_index"
					+" where word_code = cast(? as integer)", new String[]{String.valueOf(entry.wordCode)});
			if (cur.moveToNext()) {
				entry.wordCode = Integer.toString(cur.getInt(cur.getColumnIndex("word_code")));
				entry.wordName = cur.getString(cur.getColumnIndex("word"));
				String dispWord = cur.getString(cur.getColumnIndex("dispWord"));
				entry.wordDisp = dispWord;
				found = true;
			}
			cur.close();
		}
		return found;
	}

}
