/*
 * Loads bookmarks for a tag through BookmarkManager.queryBookmarks, passing the sort order and
 * limit unchanged; cursor lifetime is handled by BaseCursorLoader.
 */
package jp.co.velmetia.android.multi_dic.loader;

import android.content.Context;
import android.database.Cursor;

import jp.co.velmetia.android.multi_dic.data.manager.BookmarkManager;

public final class WordCursorLoader extends BaseCursorLoader {
	BookmarkManager store = BookmarkManager.getInstance();
	String limit;
	long tagId;
	String orderBy;

	public WordCursorLoader(Context context, long tagId, String orderBy, String limit) {
		super(context);
		this.tagId = tagId;
		this.orderBy = orderBy;
		this.limit = limit;
	}

	@Override
	public final Cursor query() {
		return store.queryBookmarks(tagId, orderBy, limit);
	}
}
