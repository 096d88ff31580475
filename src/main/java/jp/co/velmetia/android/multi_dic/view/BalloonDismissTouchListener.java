/*
 * Touch interceptor for a balloon popup that closes the popup when a touch lands outside its
 * window.
 */
package jp.co.velmetia.android.multi_dic.view;

import android.view.MotionEvent;
import android.view.View;

final class BalloonDismissTouchListener implements View.OnTouchListener {
    private final BalloonPopup popup;

    BalloonDismissTouchListener(BalloonPopup popup) {
        this.popup = popup;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // Only ACTION_OUTSIDE is consumed; every other action returns false, so touches inside the
        // popup reach its own views as usual.
        switch (event.getAction()) {
        case MotionEvent.ACTION_OUTSIDE:
            popup.dismiss();
            return true;
        default:
            return false;
        }
    }
}
