/*
 * Runnable that an image popup's loader posts once loading ends; it hides the progress bar whether
 * or not a bitmap was loaded.
 */
package jp.co.velmetia.android.multi_dic.view;

import android.view.View;

final class HideImageProgressTask implements Runnable {
    final ImageLoadTask loadTask;

    HideImageProgressTask(ImageLoadTask loadTask) {
        this.loadTask = loadTask;
    }

    @Override
    public final void run() {
        loadTask.popup.progressBar.setVisibility(View.GONE);
    }
}
