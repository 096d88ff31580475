/*
 * Puts the activity's current word name into its search bar when run.
 */
package jp.co.velmetia.android.multi_dic.app;

final class FingerTraceSearchTask
implements Runnable {
	final FingerTraceSearchActivity activity;

	FingerTraceSearchTask(FingerTraceSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.searchBar.setSearchText(activity.wordName);
	}
}
