/*
 * Click handler for the dictionary popup's close button; all it does is dismiss the popup it was
 * built with.
 */
package jp.co.velmetia.android.multi_dic.view;

import android.view.View;

final class DictionaryDismissClickListener implements View.OnClickListener {
    final DictionaryPopup popup;

    DictionaryDismissClickListener(DictionaryPopup popup) {
        this.popup = popup;
    }

    @Override
    public final void onClick(View v) {
        popup.dismiss();
    }
}
