/*
 * Handles the positive button of the delete-history dialog: it passes the chosen history IDs and
 * the refresh flag to the hosting HistoriesActivity, then dismisses the dialog fragment.
 */
package jp.co.velmetia.android.multi_dic.app;

import android.content.DialogInterface;

/**
 * 削除の確認
 * 
 */
final class DeleteConfirmListener implements DialogInterface.OnClickListener
{
    /** 削除確認のダイアログ */
    final DeleteHistoryDialogFragment dialog;

    /** 削除対象の履歴ID */
    private final long[] historyIds;

    /** アクションモードのチェックを更新するか */
    private final boolean refreshChecks;

    /**
     * コンストラクタ
     * 
     * @param obj 削除確認のダイアログ
     */
    DeleteConfirmListener(DeleteHistoryDialogFragment obj, long[] ids, boolean refreshChecks)
    {
        dialog = obj;
        historyIds = ids;
        this.refreshChecks = refreshChecks;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which)
    {
        // The cast assumes a HistoriesActivity host; any other host makes this throw
        // ClassCastException.
        HistoriesActivity ha = (HistoriesActivity) this.dialog.getActivity();
        ha.deleteHistories(historyIds, refreshChecks);

        // 画面を閉じる
        this.dialog.dismiss();
    }
}
