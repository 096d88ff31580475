/*
 * Touch handler that brings back SweepSearchActivity's action bar, hides both handle views and
 * clears actionBarHidden.
 */
package jp.co.velmetia.android.multi_dic.app;

import android.view.MotionEvent;
import android.view.View;

final class SweepTouchListener implements View.OnTouchListener {
	final SweepSearchActivity activity;

	SweepTouchListener(SweepSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		this.activity.getSupportActionBar().show();
		this.activity.handleUp.setVisibility(View.INVISIBLE);
		this.activity.handleDown.setVisibility(View.INVISIBLE);
		this.activity.actionBarHidden = false;

		// Returning true consumes the touch, so the touched view does not handle it further.
		return true;
	}
}
