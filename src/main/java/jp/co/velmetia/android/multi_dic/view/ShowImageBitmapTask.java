/*
 * UI-thread runnable that sets a bitmap loaded by ImageLoadTask into the image popup's view; it is
 * posted only when loading succeeded.
 */
package jp.co.velmetia.android.multi_dic.view;

import android.graphics.Bitmap;

final class ShowImageBitmapTask implements Runnable {
    private final Bitmap bitmap;
    final ImageLoadTask loadTask;

    ShowImageBitmapTask(ImageLoadTask loadTask, Bitmap bitmap) {
        this.loadTask = loadTask;
        this.bitmap = bitmap;
    }

    @Override
    public final void run() {
        loadTask.popup.imageView.setImageBitmap(bitmap);
    }
}
