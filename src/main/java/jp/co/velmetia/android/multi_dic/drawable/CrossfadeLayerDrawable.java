package jp.co.velmetia.android.multi_dic.drawable;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

/**
 * Layer 1 fades in over layer 0. Whenever alpha is above 0, at least two layers are required.
 */
public final class CrossfadeLayerDrawable extends LayeredDrawable implements Drawable.Callback {
    private static final int STATE_NO_ANIMATION = 2;
    private static final int STATE_FADE_IN = 1;
    private static final int STATE_FIRST_FRAME_DRAWN = 0;

    CrossfadeLayerState layerState;

    long startTime;

    int duration;
    int fromAlpha;
    int toAlpha;

    int animationState = STATE_NO_ANIMATION;
    boolean started;

    /**
     * Create a new drawable with an empty layer state.
     */
    CrossfadeLayerDrawable() {
        this(new CrossfadeLayerState(null, null));
    }

    CrossfadeLayerDrawable(final CrossfadeLayerState layerState) {
        super(layerState);
        // The fade works on this drawable's own copy of the state, made by createState.
        this.layerState = (CrossfadeLayerState) this.state;
    }

    @Override
    final LayeredDrawableState createState(final LayeredDrawableState orig) {
        // This is called from LayeredDrawable's constructor before layerState is assigned.
        return new CrossfadeLayerState((CrossfadeLayerState) orig, this);
    }

    /**
     * Shows layer 0 alone, with no animation, until startFade.
     */
    public final void reset() {
        this.layerState.currentAlpha = 0;
        this.animationState = STATE_NO_ANIMATION;
        this.invalidateSelf();
    }

    /**
     * Begins the animation from the start. Blends between the bottom
     * [resource] and top [resource] layers with the top layer first having
     * 0% opacity taking 100% of the total blended opacity, and the bottom
     * layer having 100% opacity taking 0% of the total blended opacity.
     * This can be interpreted as the top layer fading in over the bottom
     * layer.
     * 
     * @param duration The length of the transition in milliseconds.
     */
    public final void startFade(final int duration) {
        this.fromAlpha = 0;
        this.toAlpha = 255;
        this.layerState.currentAlpha = 0;
        this.duration = duration;
        this.layerState.duration = duration;
        this.started = false;
        this.animationState = STATE_FIRST_FRAME_DRAWN;
        this.invalidateSelf();
    }

    @Override
    public final void draw(final Canvas canvas) {
        final CrossfadeLayerState layerState = this.layerState;
        boolean done = true;
        Drawable d;

        switch (this.animationState) {
        case STATE_FIRST_FRAME_DRAWN:
            // The clock starts at the first draw after startFade.
            this.startTime = SystemClock.uptimeMillis();
            done = false;
            this.animationState = STATE_FADE_IN;
            break;
        case STATE_FADE_IN:
            if (this.startTime >= 0) {
                // For example, 150 ms into a 300 ms fade gives 0.5, so currentAlpha is 127. The
                // state stays at fade-in afterwards, and alpha is clamped at 255.
                final float normalized = (float) (SystemClock.uptimeMillis() - this.startTime)
                        / this.duration;
                done = normalized >= 1.0f;

                final float alpha = Math.min(normalized, 1.0f);
                layerState.currentAlpha = (int) (this.fromAlpha + alpha
                        * (this.toAlpha - this.fromAlpha));
            }
            break;
        case STATE_NO_ANIMATION:
        }

        final int alpha = layerState.currentAlpha;
        final boolean fadeFirstLayer = layerState.fadeFirstLayer;

        final LayerEntry[] layers = this.state.layers;

        d = layers[0].drawable;
        if (fadeFirstLayer) {
            // The drawable keeps the alpha it is given, so it is put back to opaque after drawing.
            d.setAlpha(0xFF - alpha);
        }

        d.draw(canvas);

        if (fadeFirstLayer) {
            d.setAlpha(0xFF);
        }

        // Layer 1 is drawn only once alpha is above 0, and it is reset to opaque afterwards.
        if (alpha > 0) {
            d = layers[1].drawable;
            d.setAlpha(alpha);
            d.draw(canvas);
            d.setAlpha(0xFF);
        }

        if (!done) {
            // A redraw is requested directly until the fade completes.
            this.invalidateSelf();
        }
    }

    @Override
    public final void setBounds(final int left, final int top, final int right,
            final int bottom) {
        super.setBounds(left, top, right, bottom);
    }
}
