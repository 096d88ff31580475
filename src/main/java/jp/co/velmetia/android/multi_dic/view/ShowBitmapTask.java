/*
 * UI-thread runnable that puts a bitmap loaded by ScrollImageLoadTask into the vertical scroll
 * popup's image view; it is posted only when loading returned a bitmap.
 */
package jp.co.velmetia.android.multi_dic.view;

import android.graphics.Bitmap;

final class ShowBitmapTask implements Runnable {
    private final Bitmap bitmap;
    final ScrollImageLoadTask loadTask;

    ShowBitmapTask(ScrollImageLoadTask loadTask, Bitmap bitmap) {
        this.loadTask = loadTask;
        this.bitmap = bitmap;
    }

    @Override
    public final void run() {
        loadTask.popup.imageView.setImageBitmap(bitmap);
    }
}
