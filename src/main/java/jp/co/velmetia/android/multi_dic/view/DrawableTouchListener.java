/*
 * Base touch listener for a TextView that tells touches on its right compound drawable apart from
 * all other touches. Subclasses supply both callbacks. On ACTION_DOWN the drawable callback is
 * tried first, and the other callback runs when the touch missed the drawable or the drawable
 * callback returned false.
 */
package jp.co.velmetia.android.multi_dic.view;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

abstract public class DrawableTouchListener implements View.OnTouchListener {
    int paddingRight = 0;

    abstract public boolean onDrawableTouched();
    abstract public boolean onOtherTouched();

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean ret = false;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                TextView textView = (TextView) v;

                // check right drawable
                Drawable[] compound_drawables = textView.getCompoundDrawables();
                Drawable drawable = null;
                Rect r = null;
                // getCompoundDrawables returns left, top, right and bottom in that order, so index
                // 2 is the right drawable.
                if (compound_drawables != null && compound_drawables.length == 4) {
                    drawable = compound_drawables[2];
                }
                if (drawable != null) {
                    paddingRight = textView.getCompoundPaddingRight();
                    r = drawable.getBounds();
                }
                // The hit test uses x only: with a width of 400 and a right compound padding of
                // 48, touches at x 352 or more count as drawable touches.
                if (r != null && (int) event.getX() >= v.getWidth() - paddingRight) {
                    ret = onDrawableTouched();
                }

                if (!ret) {
                    ret = onOtherTouched();
                }
            default:
                break;
        }
        // Actions other than ACTION_DOWN always return false.
        return ret;
    }
}
