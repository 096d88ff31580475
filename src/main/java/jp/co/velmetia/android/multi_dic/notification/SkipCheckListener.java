/*
 * Stores the confirm dialog's skip checkbox as the inverse "confirm before closing" preference.
 */
package jp.co.velmetia.android.multi_dic.notification;

import android.widget.CompoundButton;

import jp.co.velmetia.android.multi_dic.app.AppPreferences;

final class SkipCheckListener implements android.widget.CompoundButton.OnCheckedChangeListener {
	SkipCheckListener(ConfirmCloseDialog dialog) {
		this.dialog = dialog;
	}

	final ConfirmCloseDialog dialog;

	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The preference is written on every toggle, even if the dialog is then dismissed without
		// pressing OK.
		AppPreferences.setConfirmOfClosingNotifications(!isChecked);
	}
}
