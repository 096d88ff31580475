package jp.co.velmetia.android.multi_dic.app;

import android.widget.CompoundButton;

/**
 * Listener for the dialog's skip checkbox: checking it turns off the index-update confirmation
 * preference, and unchecking it turns the preference back on.
 */
final class SkipCheckListener implements CompoundButton.OnCheckedChangeListener {

    final UpdateConfirmDialog2 dialog;

    SkipCheckListener(UpdateConfirmDialog2 dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        AppPreferences.setConfirmOfUpdatingIndex(!isChecked);
    }
}
