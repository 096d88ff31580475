/*
 * Draws a base drawable across its bounds and, if one is set, a bitmap overlay on top of it. The
 * overlay is fitted to a strip at the top or bottom edge, or to the full bounds, depending on its
 * gravity. The base and overlay come from a constructor or, with the no-argument constructor, from
 * XML attributes read in inflate; inflate must then run before any other call, since every method
 * uses the base drawable. onBoundsChange lays out both pieces and draw paints the base first, then
 * the overlay. Alpha, color filter, dither, visibility and mutation are passed down to both.
 */
package jp.co.velmetia.android.multi_dic.drawable;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;

import java.io.IOException;

import jp.co.velmetia.android.multi_dic.R;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class ActionBarBackground extends Drawable {
    /**
     * Set once mutate has mutated both children, so later calls do not mutate them again.
     */
    boolean mutated;
    BitmapDrawable overlay;
    Drawable drawable;

    public ActionBarBackground() {
    }

    public ActionBarBackground(final BitmapDrawable source) {
        // Repeat tiling fills the bounds with copies of the bitmap instead of stretching one copy.
        source.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        this.drawable = source;
        this.overlay = null;
    }

    public ActionBarBackground(final BitmapDrawable source,
            final BitmapDrawable overlay, final int overlayGravity) {
        source.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        this.drawable = source;
        // A null overlay leaves the field null, so only the base is drawn.
        if (overlay != null) {
            this.overlay = overlay;
            this.overlay.setGravity(overlayGravity);
        }
    }

    public ActionBarBackground(final Drawable source) {
        this.drawable = source;
        this.overlay = null;
    }

    @Override
    public final void draw(final Canvas canvas) {
        this.drawable.draw(canvas);
        if (this.overlay != null) {
            // The whole overlay bitmap is scaled into the rect set in onBoundsChange, with the
            // overlay's paint, which holds the alpha and color filter set on it.
            canvas.drawBitmap(this.overlay.getBitmap(), null, this.overlay.getBounds(), this.overlay.getPaint());
        }
    }

    /**
     * Reports the larger of the two heights, with any negative base height counted as -1. For
     * example, a base of -1 and an overlay of 48 give 48, and with no overlay the result is -1.
     */
    @Override
    public final int getIntrinsicHeight() {
        int maxHeight = this.drawable.getIntrinsicHeight();
        if (maxHeight < 0) {
            maxHeight = -1;
        }
        if (this.overlay != null) {
            final int overlayHeight = this.overlay.getIntrinsicHeight();
            if (overlayHeight > maxHeight) {
                maxHeight = overlayHeight;
            }
        }
        return maxHeight;
    }

    /**
     * Same rule as the height, applied to widths.
     */
    @Override
    public final int getIntrinsicWidth() {
        int maxWidth = this.drawable.getIntrinsicWidth();
        if (maxWidth < 0) {
            maxWidth = -1;
        }
        if (this.overlay != null) {
            final int overlayWidth = this.overlay.getIntrinsicWidth();
            if (overlayWidth > maxWidth) {
                maxWidth = overlayWidth;
            }
        }
        return maxWidth;
    }

    @Override
    public final int getOpacity() {
        // Only the base drawable's opacity is reported; the overlay is not considered.
        return this.drawable.getOpacity();
    }

    @Override
    public final void inflate(final Resources r, final XmlPullParser parser,
            final AttributeSet attrs) throws IOException,
            XmlPullParserException {
        super.inflate(r, parser, attrs);
        final TypedArray array = r
                .obtainAttributes(attrs, R.styleable.ActionBarDrawable);
        // Styleable index 1 holds the source resource; a 0 here means it is absent and inflation
        // fails.
        final int srcId = array.getResourceId(1, 0);
        if (srcId == 0) {
            throw new XmlPullParserException(parser.getPositionDescription()
                    + "ActionBarDrawable requires a valid src attribute");
        }
        // When index 2 is true, the source is cast to BitmapDrawable so it can be tiled, so a
        // source that is not a bitmap raises ClassCastException here.
        final boolean hasRepeat = array.getBoolean(2, false);
        if (hasRepeat) {
            final BitmapDrawable source = (BitmapDrawable) r
                    .getDrawable(srcId);
            source.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            this.drawable = source;
        } else {
            this.drawable = r.getDrawable(srcId);
        }

        // Index 3 is an optional overlay, which must be a bitmap; index 0 supplies its gravity and
        // defaults to 0.
        final int overlayId = array.getResourceId(3, 0);
        if (overlayId != 0) {
            this.overlay = (BitmapDrawable) r.getDrawable(overlayId);
            final int gravity = array.getInt(0, 0);
            this.overlay.setGravity(gravity);
        }
        array.recycle();
    }

    @Override
    public final Drawable mutate() {
        // The flag makes this run once, and each child gets its own mutable state so changes made
        // here do not reach other users of the same resources.
        if (!this.mutated && super.mutate() == this) {
            this.drawable.mutate();
            if (this.overlay != null) {
                this.overlay.mutate();
            }
            this.mutated = true;
        }
        return this;
    }

    @Override
    protected final void onBoundsChange(final Rect bounds) {
        this.drawable.setBounds(bounds.left, bounds.top, bounds.right,
                bounds.bottom);

        if (this.overlay != null) {
            // Gravity is compared for exact equality, so combined values such as TOP with a
            // horizontal flag fall through to filling the bounds. For bounds 0..56 high and an
            // 8-pixel overlay, BOTTOM gives 48..56 and TOP gives 0..8.
            if (this.overlay.getGravity() == Gravity.TOP) {
                this.overlay.setBounds(bounds.left, bounds.top, bounds.right,
                        bounds.top + this.overlay.getIntrinsicHeight());
            } else if (this.overlay.getGravity() == Gravity.BOTTOM) {
                this.overlay.setBounds(bounds.left,
                        bounds.bottom - this.overlay.getIntrinsicHeight(),
                        bounds.right, bounds.bottom);
            } else {
                this.overlay.setBounds(bounds.left, bounds.top, bounds.right,
                        bounds.bottom);
            }
        }
    }

    @Override
    public final void setAlpha(final int alpha) {
        this.drawable.setAlpha(alpha);
        if (this.overlay != null) {
            this.overlay.setAlpha(alpha);
        }
    }

    @Override
    public final void setColorFilter(final ColorFilter cf) {
        this.drawable.setColorFilter(cf);
        if (this.overlay != null) {
            this.overlay.setColorFilter(cf);
        }
    }

    @Override
    public final void setDither(final boolean dither) {
        this.drawable.setDither(dither);
        if (this.overlay != null) {
            this.overlay.setDither(dither);
        }
    }

    @Override
    public final boolean setVisible(final boolean visible, final boolean restart) {
        // Returns only whether this drawable's own visibility changed, not whether the children's
        // did.
        final boolean changed = super.setVisible(visible, restart);
        this.drawable.setVisible(visible, restart);
        if (this.overlay != null) {
            this.overlay.setVisible(visible, restart);
        }
        return changed;
    }
}
