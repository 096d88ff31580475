/*
 * Builds and shows a small popup that holds one text message under an anchor view. create inflates
 * the layout, keeps the message view, installs the outside-touch dismiss listener and fixes the
 * window size. showAt puts the stored message into that view and drops the popup below the view it
 * is given.
 */
package jp.co.velmetia.android.multi_dic.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import jp.co.velmetia.android.multi_dic.R;
import jp.co.velmetia.android.multi_dic.util.AppUtil;

public final class BalloonPopup extends AnimatedPopupWindow {
    TextView messageView;

    Context context;
    String message;

    private BalloonPopup(Context context, String message) {
        super(context);
        this.context = context;
        this.message = message;
    }

    public static BalloonPopup create(Context context, String message) {
        BalloonPopup popup = new BalloonPopup(context, message);

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View content = layoutInflater.inflate(R.layout.balloon_popup, null);
        popup.setContentView(content);

        popup.messageView = (TextView) content.findViewById(R.id.message);

        popup.setTouchInterceptor(new BalloonDismissTouchListener(popup));

        // On PopupWindow, a background drawable must be set for outside touches and the back key
        // to reach the popup and dismiss it.
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.setTouchable(true);
        popup.setFocusable(true);
        popup.setOutsideTouchable(true);

        // The width is 256 dp converted to pixels, while the height is passed as 64 pixels with no
        // conversion.
        int px = AppUtil.dpToPx(256);
        popup.setWidth(px);
        popup.setHeight(64);

        return popup;
    }

    @Override
    public final void showAt(View view) {
        messageView.setText(message);
        // The popup sits 10 pixels below the view, with no horizontal shift.
        showAsDropDown(view, 0, 10);
    }
}
