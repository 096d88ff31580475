/*
 * Touch interceptor that dismisses the dictionary popup when a touch falls outside its window.
 */
package jp.co.velmetia.android.multi_dic.view;

import android.view.MotionEvent;
import android.view.View;

final class DictionaryDismissTouchListener implements View.OnTouchListener {
    private final DictionaryPopup popup;

    DictionaryDismissTouchListener(DictionaryPopup popup) {
        this.popup = popup;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // Only ACTION_OUTSIDE is consumed; returning false for every other action leaves touches
        // inside the popup to its buttons and views.
        switch (event.getAction()) {
            case MotionEvent.ACTION_OUTSIDE:
                popup.dismiss();
                return true;
            default:
                return false;
        }
    }
}
