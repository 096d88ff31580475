/*
 * Loads the dictionary rows through the given AppDatabase, with no selection passed, sorted by
 * ascending priority; cursor lifetime is handled by BaseCursorLoader.
 */
package jp.co.velmetia.android.multi_dic.loader;

import android.content.Context;
import android.database.Cursor;

import jp.co.velmetia.android.multi_dic.data.AppDatabase;

public final class DictionaryCursorLoader extends BaseCursorLoader {
	AppDatabase database;

	public DictionaryCursorLoader(Context context, AppDatabase database) {
		super(context);
		this.database = database;
	}

	@Override
	public final Cursor query() {
		return database.getDictionaryDao().queryOrdered(null, null, null, "priority asc", null);
	}
}
