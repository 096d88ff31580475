/*
 * Opens the sweep search option screen from the finger trace activity, passing the activity's
 * start time along.
 */
package jp.co.velmetia.android.multi_dic.app;

import android.view.View;

final class FingerTraceOptionClickListener
implements View.OnClickListener {
	final FingerTraceSearchActivity activity;
	FingerTraceOptionClickListener(FingerTraceSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// オプションボタンリスナー.
		// クリックされたときはオプション画面へ遷移します.
		SweepSearchOptionActivity
			.launch(activity, activity.startTime);
	}
}
