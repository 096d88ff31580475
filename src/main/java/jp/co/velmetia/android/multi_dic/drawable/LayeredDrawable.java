/*
 * Stacks layer drawables held in a LayeredDrawableState and paints them in array order. Each layer
 * is placed inside the bounds, shrunk by its own fixed insets plus the padding reported by every
 * layer below it. That padding is cached per layer in the inset arrays and refreshed by getPadding
 * and on level or state changes, which redo the layout when it moves. The drawable acts as each
 * child's callback, forwarding invalidation and scheduling to its own. setBounds overrides the
 * requested box, centring it on the first layer's width and sizing it to the intrinsic height.
 */
package jp.co.velmetia.android.multi_dic.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * A Drawable that manages an array of other Drawables. These are drawn in array
 * order, so the element with the largest index will be drawn on top.
 */
class LayeredDrawable extends Drawable implements Drawable.Callback {

    /**
     * Scratch rect reused by updatePadding to read a child's padding.
     */
    final Rect padding = new Rect();
    /**
     * Last padding each layer reported, indexed by layer; these are separate from the fixed insets
     * in LayerEntry.
     */
    int[] insetLeft, insetTop, insetRight, insetBottom;
    Drawable mirrorDrawable;
    /**
     * Set only around the mirror call in setBounds.
     */
    boolean updatingBounds;
    LayeredDrawableState state;

    /**
     * Create a new layer drawable from the given state.
     * 
     * @param orig the state to copy the layers from, or null for no layers
     */
    LayeredDrawable(final LayeredDrawableState orig) {
        // createState is called from this constructor, so a subclass override runs before that
        // subclass's field initializers and should use only its arguments. The result is a copy of
        // orig's layers, not orig itself.
        this.state = this.createState(orig);
        final int N = this.state.layerCount;
        // With no layers the arrays stay null, and every loop over the layers then runs zero
        // times.
        if (N > 0) {
            if (this.insetLeft == null || this.insetLeft.length < N) {
                this.insetLeft = new int[N];
                this.insetTop = new int[N];
                this.insetRight = new int[N];
                this.insetBottom = new int[N];
            }
        }
    }

    /**
     * Stores the child's current padding at index i and returns true only when it differs from
     * what was stored before.
     */
    private boolean updatePadding(final int i, final LayerEntry r) {
        final Rect rect = this.padding;
        r.drawable.getPadding(rect);
        if (rect.left == this.insetLeft[i] && rect.top == this.insetTop[i]
                && rect.right == this.insetRight[i] && rect.bottom == this.insetBottom[i]) {
            return false;
        }

        this.insetLeft[i] = rect.left;
        this.insetTop[i] = rect.top;
        this.insetRight[i] = rect.right;
        this.insetBottom[i] = rect.bottom;

        return true;
    }

    /**
     * Creates the child layer state.
     * 
     * @param orig The original child layer state, or null to create new.
     * @return The child layer state
     */
    LayeredDrawableState createState(final LayeredDrawableState orig) {
        return new LayeredDrawableState(orig, this);
    }

    @Override
    public void draw(final Canvas canvas) {
        final LayerEntry[] layers = this.state.layers;
        final int N = this.state.layerCount;
        for (int i = 0; i < N; i++) {
            layers[i].drawable.draw(canvas);
        }
    }

    @Override
    public int getChangingConfigurations() {
        return super.getChangingConfigurations()
                | this.state.changingConfigurations
                | this.state.childChangingConfigurations;
    }

    @Override
    public ConstantState getConstantState() {
        // Before the state is shared, this drawable's own changing configurations are recorded in
        // it; null is returned when any layer has no constant state to copy.
        if (this.state.canConstantState()) {
            this.state.changingConfigurations = super
                    .getChangingConfigurations();
            return this.state;
        }
        return null;
    }

    @Override
    public int getIntrinsicHeight() {
        // Each layer's height counts its own insets plus the padding of all layers below it: a
        // 40-pixel layer above a layer padded 3 on top and 2 on bottom gives 45. The padding sums
        // come from the arrays, which getPadding refreshes, and the result is -1 with no layers.
        int height = -1;
        int padTop = 0;
        int padBottom = 0;

        final LayerEntry[] layers = this.state.layers;
        final int N = this.state.layerCount;

        for (int i = 0; i < N; i++) {
            final LayerEntry r = layers[i];
            final int h = r.drawable.getIntrinsicHeight() + r.insetTop
                    + r.insetBottom + padTop + padBottom;
            if (h > height) {
                height = h;
            }
            padTop += this.insetTop[i];
            padBottom += this.insetBottom[i];
        }

        return height;
    }

    @Override
    public int getIntrinsicWidth() {
        // Same accumulation as the height, across left and right.
        int width = -1;
        int padLeft = 0;
        int padRight = 0;

        final LayerEntry[] layers = this.state.layers;
        final int N = this.state.layerCount;

        for (int i = 0; i < N; i++) {
            final LayerEntry r = layers[i];
            final int w = r.drawable.getIntrinsicWidth() + r.insetLeft
                    + r.insetRight + padLeft + padRight;
            if (w > width) {
                width = w;
            }
            padLeft += this.insetLeft[i];
            padRight += this.insetRight[i];
        }

        return width;
    }

    @Override
    public int getOpacity() {
        return this.state.getOpacity();
    }

    @Override
    public boolean getPadding(final Rect padding) {
        // Padding is the sum over all layers, refreshing each layer's cached value first; it
        // reports true even when the sum is zero.
        padding.left = 0;
        padding.top = 0;
        padding.right = 0;
        padding.bottom = 0;

        final LayerEntry[] layers = this.state.layers;
        final int N = this.state.layerCount;

        for (int i = 0; i < N; i++) {
            final LayerEntry r = layers[i];
            this.updatePadding(i, r);
            padding.left += this.insetLeft[i];
            padding.top += this.insetTop[i];
            padding.right += this.insetRight[i];
            padding.bottom += this.insetBottom[i];
        }
        return true;
    }

    @Override
    public void invalidateDrawable(final Drawable who) {
        this.invalidateSelf();
    }

    @Override
    public boolean isStateful() {
        return this.state.isStateful();
    }

    @Override
    protected void onBoundsChange(final Rect bounds) {
        final LayerEntry[] layers = this.state.layers;
        final int N = this.state.layerCount;
        int padLeft = 0;
        int padRight = 0;
        int padTop = 0;
        int padBottom = 0;

        for (int i = 0; i < N; i++) {
            final LayerEntry r = layers[i];
            // Example: with bounds left 0, layer 1 inset left 2 and layer 0 padding left 4, layer
            // 1's left edge is 6. Each running sum is added after its layer, so a layer is never
            // shrunk by its own padding.
            r.drawable.setBounds(bounds.left + r.insetLeft + padLeft, bounds.top
                    + r.insetTop + padTop, bounds.right - r.insetRight
                    - padRight, bounds.bottom - r.insetBottom - padBottom);
            padLeft += this.insetLeft[i];
            padRight += this.insetRight[i];
            padTop += this.insetTop[i];
            padBottom += this.insetBottom[i];
        }
    }

    @Override
    protected boolean onLevelChange(final int level) {
        boolean paddingChanged = false;
        boolean changed = false;

        final LayerEntry[] layers = this.state.layers;
        final int N = this.state.layerCount;

        for (int i = 0; i < N; i++) {
            final LayerEntry r = layers[i];
            if (r.drawable.setLevel(level)) {
                changed = true;
            }
            if (this.updatePadding(i, r)) {
                paddingChanged = true;
            }
        }
        // A change in padding moves the nested layout, so the bounds are applied again; the result
        // reports only whether a child's level changed.
        if (paddingChanged) {
            this.onBoundsChange(this.getBounds());
        }
        return changed;
    }

    @Override
    protected boolean onStateChange(final int[] state) {
        boolean paddingChanged = false;
        boolean changed = false;

        final LayerEntry[] layers = this.state.layers;
        final int N = this.state.layerCount;

        for (int i = 0; i < N; i++) {
            final LayerEntry r = layers[i];
            if (r.drawable.setState(state)) {
                changed = true;
            }
            if (this.updatePadding(i, r)) {
                paddingChanged = true;
            }
        }
        // Same handling as for level changes, driven by the new state set.
        if (paddingChanged) {
            this.onBoundsChange(this.getBounds());
        }
        return changed;
    }

    @Override
    public void scheduleDrawable(final Drawable who, final Runnable what,
            final long when) {
        this.scheduleSelf(what, when);
    }

    @Override
    public void setAlpha(final int alpha) {
        final LayerEntry[] layers = this.state.layers;
        final int N = this.state.layerCount;
        for (int i = 0; i < N; i++) {
            layers[i].drawable.setAlpha(alpha);
        }
    }

    @Override
    public void setBounds(final int left, final int top, final int right,
            final int bottom) {
        if (!this.updatingBounds) {
            // Needs at least one layer. The requested width is replaced by the first layer's
            // intrinsic width and kept centred: left 0, right 100 and width 60 give x = (int)(0 -
            // (60 - 100) / 2.0) = 20, so the bounds are 20..80, and the height becomes
            // getIntrinsicHeight from the top.
            final int w = this.state.layers[0].drawable.getIntrinsicWidth();
            final int x = (int) (left - (w - (right - left)) / 2.0f);
            super.setBounds(x, top, x + w, top + this.getIntrinsicHeight());
            if (this.mirrorDrawable != null) {
                // The flag covers the mirror call, so a setBounds that reaches back here during it
                // does nothing.
                this.updatingBounds = true;
                this.mirrorDrawable
                        .setBounds(x, top, x + w, top + this.getIntrinsicHeight());
                this.updatingBounds = false;
            }
        }
    }

    @Override
    public void setColorFilter(final ColorFilter cf) {
        final LayerEntry[] layers = this.state.layers;
        final int N = this.state.layerCount;
        for (int i = 0; i < N; i++) {
            layers[i].drawable.setColorFilter(cf);
        }
    }

    @Override
    public void setDither(final boolean dither) {
        final LayerEntry[] layers = this.state.layers;
        final int N = this.state.layerCount;
        for (int i = 0; i < N; i++) {
            layers[i].drawable.setDither(dither);
        }
    }

    @Override
    public boolean setVisible(final boolean visible, final boolean restart) {
        // Returns only whether this drawable's own visibility changed.
        final boolean changed = super.setVisible(visible, restart);
        final LayerEntry[] layers = this.state.layers;
        final int N = this.state.layerCount;
        for (int i = 0; i < N; i++) {
            layers[i].drawable.setVisible(visible, restart);
        }
        return changed;
    }

    @Override
    public void unscheduleDrawable(final Drawable who, final Runnable what) {
        this.unscheduleSelf(what);
    }
}
