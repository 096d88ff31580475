/*
 * Close-button handler for the image popup; it dismisses the popup given at construction.
 */
package jp.co.velmetia.android.multi_dic.view;

import android.view.View;

final class ImageDismissClickListener implements View.OnClickListener {
    final ImagePopup popup;

    ImageDismissClickListener(ImagePopup popup) {
        this.popup = popup;
    }

    @Override
    public final void onClick(View v) {
        popup.dismiss();
    }
}
