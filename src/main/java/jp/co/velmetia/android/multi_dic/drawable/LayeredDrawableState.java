/*
 * Shared, copyable description of a layer stack: the layer entries plus cached opacity,
 * statefulness and whether every layer can be copied. Copying an existing state makes a new
 * drawable for each layer from that layer's constant state, attaches it to the new owner, and
 * carries over the insets, flags and caches, so each copy has its own layer instances.
 */
package jp.co.velmetia.android.multi_dic.drawable;

import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

class LayeredDrawableState extends Drawable.ConstantState {
    int changingConfigurations;
    int childChangingConfigurations;
    LayerEntry[] layers;
    int layerCount;

    private boolean stateful;
    private boolean statefulComputed = false;
    private int opacity;
    private boolean opacityComputed = false;
    private boolean constantStateAvailable;
    private boolean constantStateChecked;

    LayeredDrawableState(final LayeredDrawableState orig,
            final LayeredDrawable owner) {
        // A null orig gives an empty stack with null layers; a copy is marked as copyable without
        // checking its new layers.
        if (orig != null) {
            final LayerEntry[] layers = orig.layers;
            final int N = (this.layerCount = orig.layerCount);
            this.layers = new LayerEntry[this.layerCount];

            this.changingConfigurations = orig.changingConfigurations;
            this.childChangingConfigurations = orig.childChangingConfigurations;

            for (int i = 0; i < N; i++) {
                final LayerEntry r = this.layers[i] = new LayerEntry();
                final LayerEntry or = layers[i];
                // Every source layer needs a constant state here, otherwise this throws
                // NullPointerException.
                r.drawable = or.drawable.getConstantState().newDrawable();
                r.drawable.setCallback(owner);
                r.insetLeft = or.insetLeft;
                r.insetTop = or.insetTop;
                r.insetRight = or.insetRight;
                r.insetBottom = or.insetBottom;
                r.flags = or.flags;
            }

            this.opacityComputed = orig.opacityComputed;
            this.opacity = orig.opacity;
            this.statefulComputed = orig.statefulComputed;
            this.stateful = orig.stateful;
            this.constantStateAvailable = true;
            this.constantStateChecked = true;
        } else {
            this.layerCount = 0;
            this.layers = null;
        }
    }

    @Override
    public int getChangingConfigurations() {
        return this.changingConfigurations;
    }

    public final int getOpacity() {
        // Computed once and cached. The first layer's opacity is combined with each later one
        // through resolveOpacity, and no layers give TRANSPARENT; later changes in a child's
        // opacity are not seen.
        if (!this.opacityComputed) {
            final int N = this.layerCount;
            final LayerEntry[] layers = this.layers;
            int op = N > 0 ? layers[0].drawable.getOpacity() : PixelFormat.TRANSPARENT;
            for (int i = 1; i < N; i++) {
                op = Drawable.resolveOpacity(op, layers[i].drawable.getOpacity());
            }
            this.opacity = op;
            this.opacityComputed = true;
        }
        return this.opacity;
    }

    public final boolean isStateful() {
        // Cached like opacity: true when any layer is stateful, stopping at the first one found.
        if (!this.statefulComputed) {
            boolean stateful = false;
            final int N = this.layerCount;

            final LayerEntry[] layers = this.layers;
            for (int i = 0; i < N; i++) {
                if (layers[i].drawable.isStateful()) {
                    stateful = true;
                    break;
                }
            }
            this.stateful = stateful;
            this.statefulComputed = true;
        }
        return this.stateful;
    }

    /**
     * Checked once and cached under the lock; while layers is null the check is skipped and the
     * answer stays false.
     */
    public final synchronized boolean canConstantState() {
        final LayerEntry[] layers = this.layers;
        if (!this.constantStateChecked && layers != null) {
            this.constantStateAvailable = true;
            for (int i = 0, N = this.layerCount; i < N; i++) {
                if (layers[i].drawable.getConstantState() == null) {
                    this.constantStateAvailable = false;
                    break;
                }
            }
            this.constantStateChecked = true;
        }
        return this.constantStateAvailable;
    }

    @Override
    public Drawable newDrawable() {
        // The new drawable copies this state's layers through createState.
        return new LayeredDrawable(this);
    }
}
