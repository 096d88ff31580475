/*
 * Negative-button handler of the consensus dialog: it finishes the host search-top activity and
 * then dismisses the dialog fragment.
 */
package jp.co.velmetia.android.multi_dic.view;

import android.content.DialogInterface;

final class ConsensusCancelClickListener implements DialogInterface.OnClickListener {
    final ConsensusDialogFragment fragment;

    ConsensusCancelClickListener(ConsensusDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The cast requires the host to be a SearchTopActivity; any other host throws
        // ClassCastException.
        SearchTopActivity activity = (SearchTopActivity) fragment.getActivity();
        activity.finish();
        fragment.dismiss();
    }
}
