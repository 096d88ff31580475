/*
 * Runnable that syncs SweepSearchActivity's option button, progress bar and action bar subtitle
 * with whether the index is updating.
 */
package jp.co.velmetia.android.multi_dic.app;

import android.view.View;

import jp.co.velmetia.android.multi_dic.index.IndexNotifications;

final class SweepSubtitleUpdater implements Runnable {
	final SweepSearchActivity activity;

	SweepSubtitleUpdater(SweepSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		// While updating, the option button hides and the progress bar shows; otherwise the
		// reverse. The subtitle becomes null.
		boolean searching = SweepSearchActivity.isIndexUpdating(this.activity);
		this.activity.optionButton.setVisibility(searching? View.INVISIBLE : View.VISIBLE);
		this.activity.progressBar.setVisibility(searching? View.VISIBLE : View.INVISIBLE);

		/* Update the subtitle. */
		String subtitle = searching?
				IndexNotifications.getProgressMessage(AppPreferences.getIndexUpdatingState()) :
					null;
		this.activity.getSupportActionBar().setSubtitle(subtitle);
	}
}
