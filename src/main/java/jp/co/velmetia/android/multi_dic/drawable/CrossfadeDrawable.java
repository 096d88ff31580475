/*
 * Fades from a first bitmap to a second over a set time, drawing each bitmap centred horizontally
 * with its bottom on the bottom edge. reset arms the fade. Each draw then advances a three-state
 * machine from the elapsed uptime and paints the first bitmap (fading out only when crossfading is
 * enabled) and the second bitmap fading in. While the fade runs, draw posts InvalidateRunnable
 * through a Handler to request the next frame. Both bitmaps must be set before bounds or sizes are
 * asked for, because those read both.
 */
package jp.co.velmetia.android.multi_dic.drawable;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.SystemClock;

public final class CrossfadeDrawable extends Drawable {
    /**
     * draw moves FIRST_FRAME_DRAWN to FADE_IN on its first call, and FADE_IN to NO_ANIMATION once
     * the duration has elapsed.
     */
    private static final int STATE_NO_ANIMATION = 2;
    private static final int STATE_FADE_IN = 1;
    private static final int STATE_FIRST_FRAME_DRAWN = 0;

    Bitmap firstBitmap;
    Bitmap secondBitmap;

    long startTime;
    /**
     * Overall alpha from setAlpha. reset copies it into endAlpha, so a later setAlpha changes the
     * alpha the paints are restored to, but not the fade target.
     */
    int alpha = 0xFF;
    int startAlpha;
    int endAlpha;
    int fadeInDuration;
    int fadeOutDuration;
    int currentAlpha;
    boolean crossfading;
    int state = STATE_NO_ANIMATION;
    boolean animating;
    final Handler handler;
    final Runnable invalidateTask;
    float firstX;
    float firstY;
    float secondX;
    float secondY;

    final Paint firstPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    final Paint secondPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public CrossfadeDrawable(final Bitmap bitmap) {
        this.firstBitmap = bitmap;
        this.secondBitmap = null;
        // The Handler is bound to the constructing thread's Looper, so posted invalidations run on
        // that thread.
        this.handler = new Handler();
        this.invalidateTask = new InvalidateRunnable(this);
    }

    public final void reset() {
        this.startAlpha = 0;
        this.endAlpha = this.alpha;
        this.currentAlpha = 0;
        this.fadeInDuration = 175;
        this.fadeOutDuration = 175;
        this.animating = false;
        // currentAlpha is 0 here, so only the first bitmap shows until the fade starts; both
        // durations become 175 ms, but draw uses only fadeInDuration.
        this.state = this.firstBitmap == this.secondBitmap ? STATE_NO_ANIMATION
                : STATE_FIRST_FRAME_DRAWN;//同じ画像のときは、アニメーションしない
        invalidateSelf();
    }

    public final void setSecondBitmap(final Bitmap bitmap) {
        this.secondBitmap = bitmap;
        invalidateSelf();
    }

    public final void enableCrossfade() {
        this.crossfading = true;
    }

    @Override
    public final void draw(final Canvas canvas) {
        boolean done = true;
        switch (this.state) {
        case STATE_FIRST_FRAME_DRAWN:
            this.startTime = SystemClock.uptimeMillis();
            done = false;
            this.state = STATE_FADE_IN;
            break;
        case STATE_FADE_IN:
            if (this.startTime >= 0) {
                // Linear interpolation: with 87 ms elapsed of 175, normalized is about 0.497, and
                // from 0 to 255 currentAlpha becomes (int) 126.8 = 126.
                final float normalized = (float) (SystemClock.uptimeMillis() - this.startTime)
                        / this.fadeInDuration;
                done = normalized >= 1.0f;

                final float alpha = Math.min(normalized, 1.0f);
                this.currentAlpha = (int) (this.startAlpha + alpha
                        * (this.endAlpha - this.startAlpha));

                if (done) {
                    this.state = STATE_NO_ANIMATION;
                    // One last invalidate follows the switch to NO_ANIMATION; because done is
                    // true, the post at the end of draw does not repeat it.
                    this.handler.post(this.invalidateTask);
                }
            }
            break;
        case STATE_NO_ANIMATION:
        }

        final int currentAlpha = this.currentAlpha;
        final boolean crossfading = this.crossfading;

        Bitmap bitmap = this.firstBitmap;
        Paint paint = this.firstPaint;
        // While crossfading, the first bitmap is drawn at alpha minus currentAlpha and skipped
        // once that reaches 0; without crossfading it keeps its paint alpha beneath the second.
        if (!crossfading || this.alpha - currentAlpha > 0) {
            if (crossfading) {
                paint.setAlpha(this.alpha - currentAlpha);
            }

            canvas.drawBitmap(bitmap, this.firstX, this.firstY, paint);

            if (crossfading) {
                paint.setAlpha(this.alpha);
            }
        }

        // The second paint is reset to the overall alpha after each use.
        if (currentAlpha > 0) {
            bitmap = this.secondBitmap;
            paint = this.secondPaint;
            paint.setAlpha(currentAlpha);
            canvas.drawBitmap(bitmap, this.secondX, this.secondY, paint);
            paint.setAlpha(this.alpha);
        }

        if (!done) {
            this.handler.post(this.invalidateTask);
        }
    }

    @Override
    public final int getIntrinsicHeight() {
        return Math.max(this.firstBitmap.getHeight(), this.secondBitmap.getHeight());
    }

    @Override
    public final int getIntrinsicWidth() {
        return Math.max(this.firstBitmap.getWidth(), this.secondBitmap.getWidth());
    }

    @Override
    public final int getMinimumHeight() {
        return Math.max(this.firstBitmap.getHeight(), this.secondBitmap.getHeight());
    }

    @Override
    public final int getMinimumWidth() {
        return Math.max(this.firstBitmap.getWidth(), this.secondBitmap.getWidth());
    }

    @Override
    public final int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public final void setAlpha(final int alpha) {
        this.alpha = alpha;
    }

    @Override
    public final void setBounds(final int left, final int top,
            final int right, final int bottom) {
        super.setBounds(left, top, right, bottom);

        final int width = right - left;
        final int height = bottom - top;

        // Offsets depend only on the size of the bounds. Width 100 and a 60-pixel-wide bitmap give
        // x = 20, and y puts the bitmap's bottom on the bottom edge; bounds.left and bounds.top
        // are not added.
        this.firstX = (width - this.firstBitmap.getWidth()) / 2.0f;
        this.firstY = (height - this.firstBitmap.getHeight());
        this.secondX = (width - this.secondBitmap.getWidth()) / 2.0f;
        this.secondY = (height - this.secondBitmap.getHeight());

    }

    @Override
    public final void setColorFilter(final ColorFilter cf) {
        this.firstPaint.setColorFilter(cf);
        this.secondPaint.setColorFilter(cf);
    }

    @Override
    public final void setDither(final boolean dither) {
        this.firstPaint.setDither(true);
        this.secondPaint.setDither(true);

    }

    @Override
    public final void setFilterBitmap(final boolean filter) {
        this.firstPaint.setFilterBitmap(true);
        this.secondPaint.setFilterBitmap(true);
    }
}
