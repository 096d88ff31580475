package jp.co.velmetia.android.multi_dic.app;

import android.content.DialogInterface;

import jp.co.velmetia.android.multi_dic.index.IndexTask;
import jp.co.velmetia.android.multi_dic.index.IndexUpdateService;

/**
 * Positive-button handler of the index update confirmation dialog. It starts the index update
 * service with the update-all task from the hosting activity, which must be a BookShelfActivity
 * for the cast to succeed, then dismisses the dialog.
 */
final class ConfirmUpdateListener implements DialogInterface.OnClickListener {

    final UpdateConfirmDialog2 dialog;

    ConfirmUpdateListener(UpdateConfirmDialog2 dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface d, int which) {
        BookShelfActivity shelf = (BookShelfActivity) dialog.getActivity();
        IndexUpdateService.start(shelf, IndexTask.TASK_UPDATE_ALL, true);
        dialog.dismiss();
    }
}
