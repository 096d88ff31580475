/*
 * Shows each dictionary row from the cursor as its full name in the platform multiple-choice item,
 * so the list's own choice mode draws the checks.
 */
package jp.co.velmetia.android.multi_dic.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import jp.co.velmetia.android.multi_dic.data.dao.DictionaryDao;

/**
 * 辞書の選択リストのカーソルアダプタクラス。行はリストの複数選択でチェックされる。
 */
public final class DictionaryCursorAdapter extends CursorAdapter {

    public DictionaryCursorAdapter(Context context) {
        // The cursor is null until the host swaps one in, and flag 0 leaves both automatic requery
        // and content observing off.
        super(context, null, 0);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ((TextView) view).setText(DictionaryDao.fromCursor(cursor).getInfo().getName());
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_multiple_choice, parent, false);
    }
}
