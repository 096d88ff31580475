/*
 * Restores the action bar on a touch and undoes the keyboard-driven hide by hiding both handles
 * and clearing the hidden flag.
 */
package jp.co.velmetia.android.multi_dic.app;

import android.view.MotionEvent;
import android.view.View;

final class FingerTraceTouchListener implements View.OnTouchListener {

	final FingerTraceSearchActivity activity;
	FingerTraceTouchListener(FingerTraceSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		// ActionBarを表示します.
		activity.getSupportActionBar().show();
		activity.handleUp.setVisibility(View.INVISIBLE);
		activity.handleDown.setVisibility(View.INVISIBLE);
		activity.actionBarHidden = false;
		// Returning true consumes the touch, so the view's own handlers do not receive it.
		return true;
	}
}
