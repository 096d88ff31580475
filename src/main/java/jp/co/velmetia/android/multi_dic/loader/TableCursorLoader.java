/*
 * Queries the dictionary DAO of the DictionaryManager singleton with a caller-supplied selection
 * and sort order and no row limit. selectionArgs is always null, so the selection must hold
 * literal values and no "?" placeholders.
 */
package jp.co.velmetia.android.multi_dic.loader;

import android.content.Context;
import android.database.Cursor;

import jp.co.velmetia.android.multi_dic.data.manager.DictionaryManager;

public final class TableCursorLoader extends BaseCursorLoader {
    private DictionaryManager dictionaryManager = DictionaryManager.getInstance();
    private String selection, orderBy;
    private String[] selectionArgs;

    public TableCursorLoader(Context context, String selection, String orderBy) {
        super(context);
        this.selection = selection;
        this.selectionArgs = null;
        this.orderBy = orderBy;
    }

    @Override
    public final Cursor query() {
        return dictionaryManager.dictionaryDao.queryOrdered(null, selection, selectionArgs, orderBy, null);
    }
}
