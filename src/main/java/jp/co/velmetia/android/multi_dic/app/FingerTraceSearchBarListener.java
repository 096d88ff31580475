/*
 * Hides the action bar when the soft keyboard appears on a screen that is not tall, and the
 * activity's actionBarHidden flag records that hide so the next keyboard change can undo the
 * handle state.
 */
package jp.co.velmetia.android.multi_dic.app;

import android.view.View;

import com.actionbarsherlock.app.ActionBar;

import jp.co.velmetia.android.multi_dic.view.KeyboardVisibilityListener;

final class FingerTraceSearchBarListener implements KeyboardVisibilityListener {
	final FingerTraceSearchActivity activity;
	FingerTraceSearchBarListener(FingerTraceSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onKeyboardVisibilityChanged(boolean visible) {
		// キーボード表示/非表示変更.
		// ActionBarを非表示にします.
		ActionBar actionBar = activity.getSupportActionBar();
		// The bar is hidden only when both hold; the up handle is hidden and the down handle
		// shown.
		if (visible && !activity.detectableLayout.isTallScreen()) {
			actionBar.hide();
			activity.handleUp.setVisibility(View.INVISIBLE);
			activity.handleDown.setVisibility(View.VISIBLE);
			activity.actionBarHidden = true;
		}
		else if(activity.actionBarHidden) {
				activity.handleUp.setVisibility(View.VISIBLE);
				activity.handleDown.setVisibility(View.VISIBLE);
				activity.actionBarHidden = false;
		}
	}
}
