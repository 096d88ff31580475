package jp.co.velmetia.android.multi_dic.app;

import android.content.DialogInterface;

/**
 * Negative-button handler of the index update confirmation dialog; it only dismisses the dialog
 * and starts nothing.
 */
final class CancelUpdateListener implements DialogInterface.OnClickListener {

    final UpdateConfirmDialog2 dialog;

    CancelUpdateListener(UpdateConfirmDialog2 dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface d, int which) {
        dialog.dismiss();
    }
}
