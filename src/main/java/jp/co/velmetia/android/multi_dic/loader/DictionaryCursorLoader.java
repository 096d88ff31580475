package jp.co.velmetia.android.multi_dic.loader;

import android.content.Context;
import android.database.Cursor;

import jp.co.velmetia.android.multi_dic.data.AppDatabase;

public final class DictionaryCursorLoader extends BaseCursorLoader {
	AppDatabase dictionaries;

	public DictionaryCursorLoader(Context context, AppDatabase dictionaries) {
		super(context);
		this.dictionaries = dictionaries;
	}

	@Override
	public final Cursor query() {
		return dictionaries.getDictionaryDao().queryOrdered(null, null, null, "priority asc", null);
	}
}
