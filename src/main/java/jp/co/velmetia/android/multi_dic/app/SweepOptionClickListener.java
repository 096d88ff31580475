/*
 * Opens SweepSearchOptionActivity on click, passing the sweep activity's startTime along.
 */
package jp.co.velmetia.android.multi_dic.app;

import android.view.View;

final class SweepOptionClickListener implements View.OnClickListener {
	final SweepSearchActivity activity;

	SweepOptionClickListener(SweepSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		SweepSearchOptionActivity.launch(this.activity, this.activity.startTime);
	}
}
