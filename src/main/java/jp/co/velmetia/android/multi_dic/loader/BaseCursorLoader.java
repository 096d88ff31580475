/*
 * Runs a subclass's query() on a background thread and keeps the last delivered Cursor, closing
 * any cursor that is replaced, cancelled or arrives after reset. onStartLoading redelivers the
 * kept cursor and reloads only when content changed or nothing is kept yet; onReset cancels work
 * and closes the kept cursor.
 */
package jp.co.velmetia.android.multi_dic.loader;

import android.content.Context;
import android.database.Cursor;

public abstract class BaseCursorLoader extends android.support.v4.content.AsyncTaskLoader<Cursor> {
	/**
	 * The cursor last handed to the client; the loader owns it and closes it when it is replaced
	 * or on reset.
	 */
	Cursor cursor;

	public BaseCursorLoader(Context context) {
		super(context);
	}

	@Override
	public final void onCanceled(Cursor cursor) {
		if (cursor != null && !cursor.isClosed())
			cursor.close();
	}

	@Override
	public final void deliverResult(Cursor data) {
		deliverCursor(data);
	}

	private void deliverCursor(Cursor cursor) {
		// A result that arrives after reset has no receiver, so it is closed here instead of kept.
		if (isReset()) {
			if (cursor != null)
				cursor.close();
		} else {
			Cursor old = this.cursor;
			this.cursor = cursor;

			if (isStarted())
				super.deliverResult(cursor);

			// close the replaced cursor once the new one has been delivered
			if (old != null && old != cursor && !old.isClosed())
				old.close();
		}
	}

	@Override
	public final Cursor loadInBackground() {
		return query();
	}

	@Override
	protected final void onStartLoading() {
		if (cursor != null) {
			deliverCursor(cursor);
		}

		boolean changed = takeContentChanged();

		if (changed || cursor == null) {
			forceLoad();
		}
	}

	@Override
	protected final void onStopLoading() {
		cancelLoad();
	}

	@Override
	protected final void onReset() {
		super.onReset();
		cancelLoad();

		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		cursor = null;
	}

	public abstract Cursor query();
}
