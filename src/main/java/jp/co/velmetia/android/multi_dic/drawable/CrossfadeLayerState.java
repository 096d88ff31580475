/*
 * Constant state for CrossfadeLayerDrawable: it copies layers through LayeredDrawableState and
 * adds the fade's current alpha, its duration and whether the bottom layer also fades.
 */
package jp.co.velmetia.android.multi_dic.drawable;

import android.graphics.drawable.Drawable;

final class CrossfadeLayerState extends LayeredDrawableState {
    int currentAlpha = 0;
    boolean fadeFirstLayer;
    int duration;

    CrossfadeLayerState(final CrossfadeLayerState orig,
            final CrossfadeLayerDrawable owner) {
        super(orig, owner);
    }

    @Override
    public final int getChangingConfigurations() {
        return this.changingConfigurations;
    }

    @Override
    public final Drawable newDrawable() {
        return new CrossfadeLayerDrawable(this);
    }
}
