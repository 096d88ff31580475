/*
 * Close-button handler for the vertical scroll image popup; all it does is dismiss that popup.
 */
package jp.co.velmetia.android.multi_dic.view;

import android.view.View;

final class PopupDismissClickListener implements View.OnClickListener {
    final VerticalScrollImagePopup popup;

    PopupDismissClickListener(VerticalScrollImagePopup popup) {
        this.popup = popup;
    }

    @Override
    public final void onClick(View v) {
        popup.dismiss();
    }
}
