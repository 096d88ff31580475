/*
 * Popup that loads an image from a file path on a background thread and shows it in a square
 * window centered on an anchor view. create inflates the layout, keeps the image view, close
 * button and progress bar, and fixes the size at 256 dp on each side. showAt starts ImageLoadTask,
 * which reads imagePath and posts tasks back that hide progressBar and fill imageView. The window
 * can appear before the image arrives; the progress bar stays visible until the load finishes.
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

public final class ImagePopup extends AnimatedPopupWindow {
    final View anchorView;

    ImageView imageView;
    ImageButton closeButton;
    ProgressBar progressBar;

    Context context;
    /**
     * Read by ImageLoadTask on its worker thread.
     */
    String imagePath;

    private ImagePopup(Context context, View anchorView, String imagePath) {
        super(context);
        this.context = context;
        this.anchorView = anchorView;
        this.imagePath = imagePath;
    }

    public static ImagePopup create(Context context, View anchorView, String imagePath) {
        ImagePopup popup = new ImagePopup(context, anchorView, imagePath);

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View content = layoutInflater.inflate(R.layout.image_popup, null);
        popup.setContentView(content);

        popup.closeButton = (ImageButton) content.findViewById(R.id.close);
        popup.imageView = (ImageView) content.findViewById(R.id.image);
        popup.progressBar = (ProgressBar) content.findViewById(R.id.progress);

        popup.setTouchInterceptor(new ImageDismissTouchListener(popup));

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
        // With no live window token, the anchor has no window to attach to, so nothing is shown
        // and no load starts.
        IBinder token = anchorView.getWindowToken();
        if (token == null || !token.isBinderAlive()) {
            return;
        }

        closeButton.setOnClickListener(new ImageDismissClickListener(this));

        // The load starts before the window appears; its results reach the views through posted
        // tasks, which run on the UI thread.
        new Thread(new ImageLoadTask(this)).start();

        // The animation style is chosen from the anchor and the view passed in.
        setAnimationStyle(getAnimationStyle(anchorView, view));

        int[] anchor_location = new int[2];
        anchorView.getLocationOnScreen(anchor_location);
        // These lines center the popup on the anchor. For example, an anchor at x 100 with width
        // 720 and a popup width of 512 px gives 100 + (720 - 512) / 2 = 204.
        int pos_x = anchor_location[0] + (anchorView.getWidth() - getWidth()) / 2;
        int pos_y = anchor_location[1] + (anchorView.getHeight() - getHeight()) / 2;
        showAtLocation(anchorView, Gravity.TOP | Gravity.LEFT, pos_x, pos_y);
    }
}
