/*
 * Confirmation dialog for deleting the bookmarks whose ids arrive in its arguments. The message
 * names the word when one id is given and states the count otherwise. Yes passes the ids and a
 * refresh flag to DeleteConfirmListener2, and no goes to DismissClickListener.
 */
package jp.co.velmetia.android.multi_dic.app;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.res.Resources;
import android.os.Bundle;

import com.actionbarsherlock.app.SherlockDialogFragment;

import jp.co.velmetia.android.multi_dic.R;
import jp.co.velmetia.android.multi_dic.data.manager.BookmarkManager;
import jp.co.velmetia.android.multi_dic.data.model.Bookmark;
import jp.co.velmetia.android.multi_dic.util.TextUtil;

/**
 * 履歴のdelete処理を行うダイアログフラグメントです。
 */
public final class DeleteConfirmDialog extends SherlockDialogFragment {

    /**
     * The ids travel in the arguments bundle, so they survive when the fragment is recreated; this
     * factory always sets the refresh flag to true.
     */
    public static DeleteConfirmDialog newInstance(long[] ids) {
        DeleteConfirmDialog fragment = new DeleteConfirmDialog();
        Bundle data = new Bundle();
        data.putLongArray("BOOKMARK_IDS", ids);
        data.putBoolean("REFRESH_CHECKS", true);
        fragment.setArguments(data);
        return fragment;
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {

        final long[] ids = getArguments().getLongArray("BOOKMARK_IDS");
        final boolean refreshChecks = getArguments().getBoolean("REFRESH_CHECKS");

        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        dialog.setTitle(R.string.delete);
        dialog.setCancelable(true);

        String message = null;
        Resources resources = getResources();

        // 選択件数に応じたメッセージを作成します。
        if (ids.length == 1) {
            Bookmark bookmark = BookmarkManager.getInstance().getById(ids[0]);
            // The display form is used unless it is null or empty, in which case the plain word
            // name is used; sub and sup markup is stripped before formatting.
            String title = !TextUtil.isNullOrEmpty(bookmark.wordEntry.wordDisp) ? bookmark.wordEntry.wordDisp : bookmark.wordEntry.wordName;
            message = String.format(resources.getString(R.string.confirm_delete_bookmark),
                    TextUtil.stripSup(TextUtil.stripSub(title)));
        } else {
            message = String.format(resources.getString(R.string.confirm_delete_bookmarks), ids.length);
        }

        dialog.setMessage(message);

        dialog.setPositiveButton(R.string.yes, new DeleteConfirmListener2(this, ids, refreshChecks));
        dialog.setNegativeButton(R.string.no, new DismissClickListener(this));

        return dialog.create();
    }
}
