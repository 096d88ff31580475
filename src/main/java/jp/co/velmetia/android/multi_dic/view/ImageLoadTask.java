/*
 * Worker-thread job for the image popup: it loads the bitmap from the popup's path, then posts UI
 * work to hide the progress bar and, only when a bitmap came back, to show it.
 */
package jp.co.velmetia.android.multi_dic.view;

import android.graphics.Bitmap;

import jp.co.velmetia.android.multi_dic.loader.BitmapLoader;

final class ImageLoadTask implements Runnable {
    final ImagePopup popup;

    ImageLoadTask(ImagePopup popup) {
        this.popup = popup;
    }

    @Override
    public final void run() {
        final Bitmap bitmap = BitmapLoader.loadBitmap(popup.imagePath);
        // Views may only be changed on the UI thread, so each change is posted rather than applied
        // here.
        popup.progressBar.post(new HideImageProgressTask(this));
        if (bitmap != null) {
            popup.imageView.post(new ShowImageBitmapTask(this, bitmap));
        }
    }
}
