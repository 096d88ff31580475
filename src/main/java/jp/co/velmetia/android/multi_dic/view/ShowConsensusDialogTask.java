/*
 * Runnable that shows a new consensus dialog through the search-top activity's support fragment
 * manager, under the tag "dialog".
 */
package jp.co.velmetia.android.multi_dic.view;

final class ShowConsensusDialogTask implements Runnable {
    final SearchTopActivity activity;

    ShowConsensusDialogTask(SearchTopActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        ConsensusDialogFragment.newInstance().show(activity.getSupportFragmentManager(), "dialog");
    }
}
