/*
 * Worker-thread job for the vertical scroll image popup: it loads the bitmap from the popup's
 * path, then posts UI work to hide the progress bar and, only when a bitmap came back, to display
 * it.
 */
package jp.co.velmetia.android.multi_dic.view;

import android.graphics.Bitmap;

import jp.co.velmetia.android.multi_dic.loader.BitmapLoader;

final class ScrollImageLoadTask implements Runnable {
    final VerticalScrollImagePopup popup;

    ScrollImageLoadTask(VerticalScrollImagePopup popup) {
        this.popup = popup;
    }

    @Override
    public final void run() {
        final Bitmap bitmap = BitmapLoader.loadBitmap(popup.imagePath);
        // The view changes are posted because views may only be changed on the UI thread.
        popup.progressBar.post(new HideProgressTask(this));
        if (bitmap != null) {
            popup.imageView.post(new ShowBitmapTask(this, bitmap));
        }
    }
}
