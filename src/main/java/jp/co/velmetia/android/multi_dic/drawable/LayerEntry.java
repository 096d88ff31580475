/*
 * One layer: its drawable, fixed insets from the layer bounds, and copied flags.
 */
package jp.co.velmetia.android.multi_dic.drawable;

import android.graphics.drawable.Drawable;

final class LayerEntry {
    public int flags;
    public Drawable drawable;
    public int insetLeft;
    public int insetTop;
    public int insetRight;
    public int insetBottom;
}
