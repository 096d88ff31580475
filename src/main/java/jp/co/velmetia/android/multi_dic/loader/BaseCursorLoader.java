package jp.co.velmetia.android.multi_dic.loader;

import android.content.Context;
import android.database.Cursor;

public abstract class BaseCursorLoader extends android.support.v4.a.a_2 {
	Cursor cursor;

	public BaseCursorLoader(Context context) {
		super(context);
	}

	@Override
	public final void a(Object data) {
		Cursor cursor = (Cursor) data;
		if (cursor != null && !cursor.isClosed())
			cursor.close();
	}

	@Override
	public final void b(Object data) {
		deliverCursor((Cursor) data);
	}

	private void deliverCursor(Cursor cursor) {
		if (k_2) {
			if (cursor != null)
				cursor.close();
		} else {
			Cursor old = this.cursor;
			this.cursor = cursor;

			if (i)
				super.b(cursor);

			// close the replaced cursor once the new one has been delivered
			if (old != null && old != cursor && !old.isClosed())
				old.close();
		}
	}

	@Override
	public final Object d() {
		return query();
	}

	@Override
	protected final void f() {
		if (cursor != null) {
			deliverCursor(cursor);
		}

		boolean changed = l;

		l = false;

		if (changed || cursor == null) {
			g();
		}
	}

	@Override
	protected final void i() {
		b();
	}

	@Override
	protected final void j() {
		super.j();
		b();

		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		cursor = null;
	}

	public abstract Cursor query();
}
