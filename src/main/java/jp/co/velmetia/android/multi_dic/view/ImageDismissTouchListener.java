/*
 * Touch interceptor that dismisses the image popup when a touch lands outside its window.
 */
package jp.co.velmetia.android.multi_dic.view;

import android.view.MotionEvent;
import android.view.View;

final class ImageDismissTouchListener implements View.OnTouchListener {
    private final ImagePopup popup;

    ImageDismissTouchListener(ImagePopup popup) {
        this.popup = popup;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // Other actions return false, so touches inside the popup still reach its close button and
        // image.
        switch (event.getAction()) {
            case MotionEvent.ACTION_OUTSIDE:
                popup.dismiss();
                return true;
            default:
                return false;
        }
    }
}
