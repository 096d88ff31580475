/*
 * Runnable that asks a CrossfadeDrawable to invalidate itself, requesting the next fade frame.
 */
package jp.co.velmetia.android.multi_dic.drawable;

final class InvalidateRunnable implements Runnable {
    private final CrossfadeDrawable drawable;

    InvalidateRunnable(final CrossfadeDrawable d) {
        this.drawable = d;
    }

    @Override
    public final void run() {
        this.drawable.invalidateSelf();
    }
}
