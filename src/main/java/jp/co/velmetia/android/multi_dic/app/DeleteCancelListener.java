/*
 * Handles the negative button of the delete-history dialog by dismissing the owning dialog
 * fragment, deleting nothing.
 */
package jp.co.velmetia.android.multi_dic.app;

import android.content.DialogInterface;

/**
 * 削除のキャンセル
 * 
 */
final class DeleteCancelListener implements DialogInterface.OnClickListener
{
    final DeleteHistoryDialogFragment dialog;

    DeleteCancelListener(DeleteHistoryDialogFragment obj)
    {
        dialog = obj;
    }

    /**
     * this.dialog is the fragment field; the dialog parameter shadows it and is not used.
     */
    @Override
    public final void onClick(final DialogInterface dialog, final int which)
    {
        // 画面を閉じる
        this.dialog.dismiss();
    }
}
