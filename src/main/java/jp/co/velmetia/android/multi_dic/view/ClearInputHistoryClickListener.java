/*
 * Dialog button handler that deletes the stored input history and then refreshes the preference
 * that owns the dialog.
 */
package jp.co.velmetia.android.multi_dic.view;

import android.content.DialogInterface;

import jp.co.velmetia.android.multi_dic.data.manager.InputHistoryManager;

final class ClearInputHistoryClickListener implements DialogInterface.OnClickListener {
    final InputHistoryClearDialogPreference preference;

    ClearInputHistoryClickListener(InputHistoryClearDialogPreference preference) {
        this.preference = preference;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        InputHistoryManager.getInstance().historyDao.deleteWhere(null, null);
        // This runs only after the delete has returned, so the preference updates against the
        // history as it is after the removal.
        preference.updateEnabled();
    }
}
