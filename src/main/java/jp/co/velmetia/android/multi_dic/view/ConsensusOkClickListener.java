/*
 * Positive-button handler of the consensus dialog: it passes the host activity to
 * SearchTopActivity.acceptConsensus, then dismisses the dialog.
 */
package jp.co.velmetia.android.multi_dic.view;

import android.content.DialogInterface;

final class ConsensusOkClickListener implements DialogInterface.OnClickListener {
    final ConsensusDialogFragment fragment;

    ConsensusOkClickListener(ConsensusDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The host must be a SearchTopActivity, or this cast throws.
        SearchTopActivity activity = (SearchTopActivity) fragment.getActivity();
        SearchTopActivity.acceptConsensus(activity);
        fragment.dismiss();
    }
}
