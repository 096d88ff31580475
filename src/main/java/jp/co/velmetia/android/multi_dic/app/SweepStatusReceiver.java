/*
 * Mirrors index update broadcasts onto SweepSearchActivity. After the base receiver handles the
 * intent, states 2, 4 and 6 show the progress bar and a progress subtitle, while state 1 restores
 * the option button and clears the subtitle.
 */
package jp.co.velmetia.android.multi_dic.app;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.view.View;

import jp.co.velmetia.android.multi_dic.index.IndexNotifications;
import jp.co.velmetia.android.multi_dic.index.IndexUpdateReceiver;

final class SweepStatusReceiver extends IndexUpdateReceiver {
	final SweepSearchActivity activity;

	public SweepStatusReceiver(SweepSearchActivity activity, ContextWrapper contextWrapper) {
		super(contextWrapper);
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		// The switch reads updateState only after the base class has handled the intent.
		super.onReceive(context, intent);
		switch(this.updateState) {
		case 2:
		case 4:
		case 6: {
			this.activity.progressBar.setVisibility(View.VISIBLE);
			this.activity.optionButton.setVisibility(View.INVISIBLE);
			this.activity.getSupportActionBar().setSubtitle(IndexNotifications.getProgressMessage(this.updateState));
			break;
		}
		case 1: {
			this.activity.progressBar.setVisibility(View.INVISIBLE);
			this.activity.optionButton.setVisibility(View.VISIBLE);
			this.activity.getSupportActionBar().setSubtitle(null);
			break;
		}
		// Any other state value leaves the views unchanged.
		default: {
			break;
		}
		}
	}
}
