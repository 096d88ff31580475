/*
 * Tints a history row with the adapter's theme colour when its selection checkbox is checked,
 * clears the tint otherwise, and notifies the adapter's selection listener.
 */
package jp.co.velmetia.android.multi_dic.adapter;

import android.graphics.Color;
import android.view.View;

final class CheckChangeListener extends CheckChangeBase {
    final HistoryCursorAdapter owner;

    CheckChangeListener(HistoryCursorAdapter owner, View view, int position) {
        super(view, position);
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(View baseView, boolean isChecked) {
        // リストバックグラウンドカラーを変更
        baseView.setBackgroundColor(isChecked ? owner.checkedBackground : Color.TRANSPARENT);

        // 選択状態の変更を通知
        owner.listener.onSelectionChanged();
    }
}
