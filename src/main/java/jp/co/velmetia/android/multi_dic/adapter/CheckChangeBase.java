/*
 * Adapts the platform check-change callback into one that passes the row view captured at
 * construction instead of the button. The row position is also kept for subclasses to use.
 */
package jp.co.velmetia.android.multi_dic.adapter;

import android.view.View;
import android.widget.CompoundButton;

/**
 * 行のチェックボックスの変更を、その行のビューと共に受け取る。
 */
abstract class CheckChangeBase implements CompoundButton.OnCheckedChangeListener {
    final View rowView;
    final int position;

    CheckChangeBase(View rowView, int position) {
        this.rowView = rowView;
        this.position = position;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        onCheckedChanged(rowView, isChecked);
    }

    public abstract void onCheckedChanged(View rowView, boolean isChecked);
}
