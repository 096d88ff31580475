/*
 * Runnable posted by the vertical scroll popup's loader once loading ends; it hides the progress
 * bar whether or not a bitmap came back.
 */
package jp.co.velmetia.android.multi_dic.view;

import android.view.View;

final class HideProgressTask implements Runnable {
    final ScrollImageLoadTask loadTask;

    HideProgressTask(ScrollImageLoadTask loadTask) {
        this.loadTask = loadTask;
    }

    @Override
    public final void run() {
        loadTask.popup.progressBar.setVisibility(View.GONE);
    }
}
