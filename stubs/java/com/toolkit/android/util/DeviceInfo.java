/*
 * Stand-in for the in-house helper library's WebView device helper (not served by any registry).
 */
package com.toolkit.android.util;

import android.webkit.WebView;

public final class DeviceInfo {

    private DeviceInfo() {
    }

    /** The WebView handles long clicks and text selection itself. */
    public static boolean hasNativeWebViewSupport() {
        return true;
    }

    public static void refresh(WebView webView) {
        webView.invalidate();
    }
}
