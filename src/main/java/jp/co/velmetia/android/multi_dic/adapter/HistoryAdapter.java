/*
 * Shows each input-history row as the text of its name column in a one-line platform item.
 */
package jp.co.velmetia.android.multi_dic.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 入力履歴リストのカーソルアダプタクラス。検索した文字列を表示する。
 */
public final class HistoryAdapter extends CursorAdapter {

    public HistoryAdapter(Context context) {
        super(context, null, 0);
    }

    /**
     * The cursor is expected to carry a column called name, and its index is looked up again on
     * every bind.
     */
    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ((TextView) view).setText(cursor.getString(cursor.getColumnIndex("name")));
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
    }
}
