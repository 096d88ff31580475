package jp.co.velmetia.android.multi_dic.app;

import android.content.DialogInterface;

/**
 * Yes-button handler of the bookmark delete dialog. It passes the captured ids and refresh flag to
 * the hosting activity, which must be a HistoriesActivity for the cast, then dismisses the dialog.
 */
final class DeleteConfirmListener2 implements DialogInterface.OnClickListener {

    final DeleteConfirmDialog dialog;

    private final long[] ids;
    private final boolean refreshChecks;

    DeleteConfirmListener2(DeleteConfirmDialog dialog, long[] ids, boolean refreshChecks) {
        this.dialog = dialog;
        this.ids = ids;
        this.refreshChecks = refreshChecks;
    }

    @Override
    public final void onClick(DialogInterface d, int which) {
        HistoriesActivity histories = (HistoriesActivity) dialog.getActivity();

        histories.deleteBookmarks(ids, refreshChecks);
        dialog.dismiss();
    }
}
