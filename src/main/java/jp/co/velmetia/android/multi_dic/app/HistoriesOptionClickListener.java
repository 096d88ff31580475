/*
 * Opens the histories option screen from the histories activity when its view is clicked.
 */
package jp.co.velmetia.android.multi_dic.app;

import android.view.View;

final class HistoriesOptionClickListener
implements View.OnClickListener {
	final HistoriesActivity activity;
	HistoriesOptionClickListener(HistoriesActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// オプションボタンリスナー.
		// クリックされたときはオプション画面へ遷移します.
		HistoriesOptionActivity.start(activity);
	}
}
