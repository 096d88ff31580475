/*
 * Shows a short toast naming the sweep search targets when its view is long pressed.
 */
package jp.co.velmetia.android.multi_dic.app;

import android.view.View;
import android.widget.Toast;

import jp.co.velmetia.android.multi_dic.R;

final class FingerTraceLongClickListener
implements View.OnLongClickListener {
	final FingerTraceSearchActivity activity;
	FingerTraceLongClickListener(FingerTraceSearchActivity activity) {
		this.activity = activity;
	}
	@Override
	public final boolean onLongClick(View v) {
		Toast.makeText(activity,
				activity.getResources().getString(
						R.string.search_sweep_targets),
						Toast.LENGTH_SHORT).show();
		// Returning true consumes the long press, so no click fires when the finger lifts.
		return true;
	}
}
