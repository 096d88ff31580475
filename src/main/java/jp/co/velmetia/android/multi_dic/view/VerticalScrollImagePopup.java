/*
 * Popup that loads an image from a file path on a worker thread and shows it, in a vertically
 * scrolling layout, inside a square window centered on an anchor view. create inflates the layout,
 * keeps the image view, close button and progress bar, and sets 256 dp for both sides. showAt
 * starts ScrollImageLoadTask, which reads imagePath and posts tasks back that hide progressBar and
 * fill imageView. The window may show before the bitmap is ready, so the progress bar covers the
 * wait.
 */
package jp.co.velmetia.android.multi_dic.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;

import jp.co.velmetia.android.multi_dic.R;
import jp.co.velmetia.android.multi_dic.util.AppUtil;

public final class VerticalScrollImagePopup extends AnimatedPopupWindow {
    final View anchorView;

    ImageView imageView;
    ImageButton closeButton;
    ProgressBar progressBar;

    Context context;
    /**
     * Read by ScrollImageLoadTask on its worker thread.
     */
    String imagePath;

    private VerticalScrollImagePopup(Context context, View anchorView, String imagePath) {
        super(context);
        this.context = context;
        this.anchorView = anchorView;
        this.imagePath = imagePath;
    }

    public static VerticalScrollImagePopup create(Context context, View anchorView, String imagePath) {
        VerticalScrollImagePopup popup = new VerticalScrollImagePopup(context, anchorView, imagePath);

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View content = layoutInflater.inflate(R.layout.vertical_scroll_image_popup, null);
        popup.setContentView(content);

        popup.closeButton = (ImageButton) content.findViewById(R.id.close);
        popup.imageView = (ImageView) content.findViewById(R.id.image);
        popup.progressBar = (ProgressBar) content.findViewById(R.id.progress);

        popup.setTouchInterceptor(new PopupDismissTouchListener(popup));

        // A background drawable is needed for outside touches to reach the dismiss interceptor.
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.setTouchable(true);
        popup.setFocusable(true);
        popup.setOutsideTouchable(true);

        int px = AppUtil.dpToPx(256);
        popup.setWidth(px);
        popup.setHeight(px);

        return popup;
    }

    @Override
    public final void showAt(View view) {
        // Without a live window token the anchor has nothing for the popup to attach to, so it
        // returns before starting any load.
        IBinder token = anchorView.getWindowToken();
        if (token == null || !token.isBinderAlive()) {
            return;
        }

        closeButton.setOnClickListener(new PopupDismissClickListener(this));

        // Loading starts before the window is shown; its results come back as tasks posted to the
        // views' UI thread.
        new Thread(new ScrollImageLoadTask(this)).start();

        // The animation style depends on the anchor and the view passed in.
        setAnimationStyle(getAnimationStyle(anchorView, view));

        int[] anchor_location = new int[2];
        anchorView.getLocationOnScreen(anchor_location);
        // These lines center the popup on the anchor. For example, anchor x 50, anchor width 600
        // and popup width 512 give 50 + (600 - 512) / 2 = 94; y uses the heights the same way.
        int pos_x = anchor_location[0] + (anchorView.getWidth() - getWidth()) / 2;
        int pos_y = anchor_location[1] + (anchorView.getHeight() - getHeight()) / 2;
        showAtLocation(anchorView, Gravity.TOP | Gravity.LEFT, pos_x, pos_y);
    }
}
