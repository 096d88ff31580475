/*
 * Stand-in for the in-house helper library's storage-space helper (not served by any registry):
 * the free bytes of external storage and the margin to keep free.
 */
package com.shared.android.app;

import android.os.Environment;
import android.os.StatFs;

public final class TimeUtils {
    private static final int OVERHEAD_BYTES = 1024 * 1024;

    private TimeUtils() {
    }

    public static long getAvailableBytes() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return stat.getAvailableBytes();
    }

    public static int getOverhead() {
        return OVERHEAD_BYTES;
    }
}
