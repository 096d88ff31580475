/*
 * Toggles select-all on the histories screen: the check-all box flips, and the new value is
 * applied to the bookmark or view history fragment according to the activity's edit state.
 */
package jp.co.velmetia.android.multi_dic.app;

import android.view.View;

final class HistoriesEditModeClickListener
implements View.OnClickListener {
	final HistoriesActivity activity;

	HistoriesEditModeClickListener(HistoriesActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		boolean checked = !activity.checkAll.isChecked();
		activity.checkAll.setChecked(checked);
		switch(activity.state) {
		case STATE_EDIT_BOOKMARK: {
			BookmarkListFragment fragment = activity.getBookmarkFragment();
			fragment.setAllChecked(checked);
		}
			break;
		case STATE_EDIT_VIEW_HISTORY: {
			ViewHistoryFragment fragment = activity.getHistoryFragment();
			fragment.setAllItemsChecked(checked);
		}
			break;
		// In STATE_NONE only the check box changes.
		default: break;
		}
	}
}
