/*
 * Reacts to keyboard visibility changes in UnitSearchActivity by hiding its action bar and
 * switching the up and down handle views, keeping the activity's actionBarHidden flag in step.
 */
package jp.co.velmetia.android.multi_dic.app;

import android.view.View;

import com.actionbarsherlock.app.ActionBar;

import jp.co.velmetia.android.multi_dic.view.KeyboardVisibilityListener;

final class UnitActionBarVisibilityListener implements KeyboardVisibilityListener {
	final UnitSearchActivity activity;

	UnitActionBarVisibilityListener(UnitSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onKeyboardVisibilityChanged(boolean newState) {
		ActionBar actionBar = this.activity.getSupportActionBar();
		// The bar is hidden only when the keyboard appears on a screen that isn't tall. The else
		// branch runs only if the bar was hidden earlier; it makes both handles visible and clears
		// the flag but does not call show.
		if (newState && !this.activity.detectableLayout.isTallScreen()) {
			actionBar.hide();
			this.activity.handleUp.setVisibility(View.INVISIBLE);
			this.activity.handleDown.setVisibility(View.VISIBLE);
			this.activity.actionBarHidden = true;
		} else if (this.activity.actionBarHidden) {
			this.activity.handleUp.setVisibility(View.VISIBLE);
			this.activity.handleDown.setVisibility(View.VISIBLE);
			this.activity.actionBarHidden = false;
		}
	}
}
