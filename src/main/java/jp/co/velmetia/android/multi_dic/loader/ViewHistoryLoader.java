/*
 * Builds raw SQL over view_history that adds a computed date_category column (0 to 4) measured
 * from the current time, filters rows by the tag's type, and appends the optional order and limit.
 * The tag is fetched from TagManager by tagId on every query.
 */
package jp.co.velmetia.android.multi_dic.loader;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import jp.co.velmetia.android.multi_dic.database.DateBoundary;
import jp.co.velmetia.android.multi_dic.data.manager.TagManager;
import jp.co.velmetia.android.multi_dic.data.manager.HistoryDao;
import jp.co.velmetia.android.multi_dic.data.model.Dictionary;

public final class ViewHistoryLoader extends BaseCursorLoader {
	HistoryDao store;
	long tagId;
	String orderBy;
	/**
	 * Empty or null orderBy and limit add no clause; otherwise they are appended as text, e.g.
	 * limit "50" adds " limit 50".
	 */
	String limit;

	public ViewHistoryLoader(Context context, long tagId, String orderBy, String limit) {
		super(context);
		store = HistoryDao.getInstance();
		this.tagId = tagId;
		this.orderBy = orderBy;
		this.limit = limit;
	}

	@Override
	public final Cursor query() {
		DateBoundary boundary = new DateBoundary(System.currentTimeMillis());
		// buckets each entry by how far back its access time lies (0 = most recent, 4 = oldest)
		String dateCategory = "case when access_time >= " + boundary.getStart(0) + " then 0 when access_time < "
				+ boundary.getEnd(1) + " and access_time >= " + boundary.getStart(1) + " then 1 when access_time < "
				+ boundary.getEnd(2) + " and access_time >= " + boundary.getStart(2) + " then 2 when access_time < "
				+ boundary.getEnd(3) + " and access_time >= " + boundary.getStart(3) + " then 3 else 4 end";
		StringBuilder builder = new StringBuilder("select *, ").append(dateCategory)
				.append(" as date_category from view_history ");
		Dictionary tag = TagManager.getInstance().getById(tagId);
		int type = tag.type;
		// Type 1 adds no filter, types 2 and 3 keep dictionaries linked to this tag in
		// dictionary_tag, and any other type matches one dictionary_code bound to the tag's name.
		String sql = builder.append(type == 1 ? ""
				: type != 2 && type != 3 ? "where view_history.dictionary_code = ? "
				: "where view_history.dictionary_code in (select distinct dictionary_code from dictionary_tag where tag_id  = "
				+ tagId + ") ").append(!TextUtils.isEmpty(orderBy) ? " order by " + orderBy : "")
				.append(!TextUtils.isEmpty(limit) ? " limit " + limit : "").toString();
		// A bind argument exists only for the single-dictionary filter, matching its one "?"; the
		// other types pass null.
		String[] args = type != 1 && type != 2 && type != 3 ? new String[] { tag.name } : null;
		return store.database.rawQuery(sql, args);
	}
}
