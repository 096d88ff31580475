/*
 * Tints the activity's check selector with its checked background color while checked, and makes
 * it transparent otherwise.
 */
package jp.co.velmetia.android.multi_dic.app;

import android.graphics.Color;
import android.widget.CompoundButton;

final class HistoriesCheckedChangeListener implements android.widget.CompoundButton.OnCheckedChangeListener {
	final HistoriesActivity activity;
	HistoriesCheckedChangeListener(HistoriesActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		// The button reporting the change is not itself styled; only the activity's selector view
		// changes.
		activity.checkSelector.setBackgroundColor(
				isChecked ? activity.checkedBackgroundColor : Color.TRANSPARENT);
	}
}
