package jp.co.velmetia.android.multi_dic;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/** Saves what an activity's window and its shown dialog show to a PNG file (Robolectric's native graphics). */
public final class ScreenShot {
    private ScreenShot() {
    }

    /**
     * Draws the decor view, then the latest shown dialog over it, into one bitmap. The path must
     * have a parent directory.
     */
    public static void save(Activity activity, String path) throws Exception {
        View screen = activity.getWindow().getDecorView();
        // Bitmap.createBitmap throws on a zero width or height, so a window not yet laid out still
        // gets a 1 by 1 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, screen.getWidth()), Math.max(1, screen.getHeight()), Bitmap.Config.ARGB_8888);
        // A first frame starts the app's fade-ins; the saved frame is drawn after they have run.
        screen.draw(new Canvas(bitmap));
        Host.runFor(300);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        // a dialog shown over the screen is drawn centred on it, as its window is
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View window = dialog.getWindow().getDecorView();
            // Centres the dialog: a 720-wide screen and a 600-wide dialog give an x offset of 60.
            canvas.translate((screen.getWidth() - window.getWidth()) / 2f, (screen.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
        }
        File file = new File(path);
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        try {
            // PNG is lossless, so the quality of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
    }
}
