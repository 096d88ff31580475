/*
 * Touch interceptor that dismisses the vertical scroll image popup when a touch falls outside its
 * window.
 */
package jp.co.velmetia.android.multi_dic.view;

import android.view.MotionEvent;
import android.view.View;

final class PopupDismissTouchListener implements View.OnTouchListener {
    private final VerticalScrollImagePopup popup;

    PopupDismissTouchListener(VerticalScrollImagePopup popup) {
        this.popup = popup;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // Only ACTION_OUTSIDE is consumed; every other action returns false, so scrolling and taps
        // inside keep working.
        switch (event.getAction()) {
            case MotionEvent.ACTION_OUTSIDE:
                popup.dismiss();
                return true;
            default:
                return false;
        }
    }
}
