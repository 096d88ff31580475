/*
 * Stand-in for the in-house helper library's drawable helper (not served by any registry).
 */
package com.support.widget.compat;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

public final class DrawableUtils {

    private DrawableUtils() {
    }

    @SuppressWarnings("deprecation")
    public static void setBackground(View view, Drawable drawable) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }
}
