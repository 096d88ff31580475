/*
 * Loads at most 30 input history rows, newest time first, from the shared AppDatabase; the limit
 * is passed to queryOrdered as its string form.
 */
package jp.co.velmetia.android.multi_dic.loader;

import android.content.Context;
import android.database.Cursor;

import jp.co.velmetia.android.multi_dic.data.AppDatabase;

public final class RecentHistoryLoader extends BaseCursorLoader {
	AppDatabase store = AppDatabase.getInstance();
	Integer limit = 30;

	public RecentHistoryLoader(Context context) {
		super(context);
	}

	@Override
	public final Cursor query() {
		return store.getInputHistoryDao().queryOrdered(null, null, null, "time desc", limit.toString());
	}
}
