/*
 * Builds the yes/no confirmation dialog for deleting view-history entries. newInstance stores the
 * IDs and a refresh flag in the arguments bundle, which is kept when the fragment is re-created.
 * onCreateDialog reads them back, words the message from the count, and wires
 * DeleteConfirmListener and DeleteCancelListener to the buttons.
 */
package jp.co.velmetia.android.multi_dic.app;

import android.app.AlertDialog;
import android.app.Dialog;
import android.database.Cursor;
import android.os.Bundle;

import com.actionbarsherlock.app.SherlockDialogFragment;

import jp.co.velmetia.android.multi_dic.R;
import jp.co.velmetia.android.multi_dic.data.dao.ViewHistoryDao;
import jp.co.velmetia.android.multi_dic.data.manager.HistoryDao;
import jp.co.velmetia.android.multi_dic.data.model.ViewHistory;
import jp.co.velmetia.android.multi_dic.util.TextUtil;

public final class DeleteHistoryDialogFragment extends SherlockDialogFragment
{
    /**
     * REFRESH_CHECKS is always true for dialogs made here, so confirming always asks the activity
     * to refresh the checks.
     */
    public static DeleteHistoryDialogFragment newInstance(final long[] historyIds)
    {
        DeleteHistoryDialogFragment frg = new DeleteHistoryDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putLongArray("VIEW_HISTORY_IDS", historyIds);
        bundle.putBoolean("REFRESH_CHECKS", true);
        frg.setArguments(bundle);
        return frg;
    }

    @Override
    public final Dialog onCreateDialog(final Bundle savedInstanceState)
    {
        long[] historyIds = getArguments().getLongArray("VIEW_HISTORY_IDS");
        boolean refreshChecks = getArguments().getBoolean("REFRESH_CHECKS");

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle(R.string.delete);
        builder.setCancelable(true);
        // With exactly one ID the message names the word, read from the database; with any other
        // count, zero included, it shows the count, e.g. 3 IDs format the plural message with 3.
        if (historyIds.length == 1)
        {
            HistoryDao dao = HistoryDao.getInstance();
            ViewHistory vh = null;
            Cursor c = dao.viewHistoryDao.queryById(historyIds[0]);
            if (c.moveToNext())
            {
                vh = ViewHistoryDao.fromCursor(c);
            }
            c.close();

            // Prefers the display form of the word and falls back to its name when that is null or
            // empty; stripSub and stripSup are then applied before formatting.
            String word = !TextUtil.isNullOrEmpty(vh.wordEntry.wordDisp) ? vh.wordEntry.wordDisp : vh.wordEntry.wordName;
            String wordText = TextUtil.stripSup(TextUtil.stripSub(word));

            builder.setMessage(String.format(getResources().getString(R.string.confirm_delete_view_history), wordText));
        }
        else
        {
            builder.setMessage(String.format(getResources().getString(R.string.confirm_delete_view_histories), historyIds.length));
        }

        builder.setPositiveButton(R.string.yes, new DeleteConfirmListener(this, historyIds, refreshChecks));
        builder.setNegativeButton(R.string.no, new DeleteCancelListener(this));

        return builder.create();
    }
}
