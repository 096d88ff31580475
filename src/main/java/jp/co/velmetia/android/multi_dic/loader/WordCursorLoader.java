package jp.co.velmetia.android.multi_dic.loader;

import android.content.Context;
import android.database.Cursor;

import jp.co.velmetia.android.multi_dic.data.manager.BookmarkManager;

public final class WordCursorLoader extends BaseCursorLoader {
	BookmarkManager store = BookmarkManager.getInstance();
	String sortOrder;
	long tagId;
	String keyword;

	public WordCursorLoader(Context context, long tagId, String keyword, String sortOrder) {
		super(context);
		this.tagId = tagId;
		this.keyword = keyword;
		this.sortOrder = sortOrder;
	}

	@Override
	public final Cursor query() {
		return store.queryBookmarks(tagId, keyword, sortOrder);
	}
}
