/*
 * Long-press handler that shows a short toast with the search_sweep_targets string over
 * SweepSearchActivity.
 */
package jp.co.velmetia.android.multi_dic.app;

import android.view.View;
import android.widget.Toast;

import jp.co.velmetia.android.multi_dic.R;

final class SweepTargetsLongClickListener implements View.OnLongClickListener {
	final SweepSearchActivity activity;

	SweepTargetsLongClickListener(SweepSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onLongClick(View v) {
		Toast.makeText(this.activity, this.activity.getResources().getString(R.string.search_sweep_targets), Toast.LENGTH_SHORT).show();
		// Returning true consumes the long click, so no regular click follows it.
		return true;
	}
}
