/*
 * Stand-in for the in-house helper library's version helper (not served by any registry).
 */
package com.devkit.android.util;

import android.os.Build;

public final class VersionUtils {

    private VersionUtils() {
    }

    public static boolean hasHoneycomb() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }
}
