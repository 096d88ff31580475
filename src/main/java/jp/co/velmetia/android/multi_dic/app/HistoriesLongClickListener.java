/*
 * Shows a short toast naming the history targets when its view is long pressed.
 */
package jp.co.velmetia.android.multi_dic.app;

import android.view.View;
import android.widget.Toast;

import jp.co.velmetia.android.multi_dic.R;

final class HistoriesLongClickListener
implements View.OnLongClickListener {
	final HistoriesActivity activity;
	HistoriesLongClickListener(HistoriesActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onLongClick(View v) {
		// オプションボタン長押しリスナー.
		Toast.makeText(activity,
				activity.getResources().getString(R.string.history_targets),
				Toast.LENGTH_SHORT).show();
		// Returning true consumes the press, so no click follows it.
		return true;
	}
}
