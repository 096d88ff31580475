/*
 * Stand-in for the outside WebView link library (not served by any registry). It is used only on
 * WebViews without their own long-click selection, which the app's DeviceInfo never reports, so it
 * keeps its listener and does nothing else.
 */
package com.webtools.link;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

public class LinkHandler {
    private LinkHandlerListener listener;

    public static LinkHandler create(Activity activity, WebView webView) {
        return new LinkHandler();
    }

    public void setListener(LinkHandlerListener listener) {
        this.listener = listener;
    }

    public void onLongClick(View view) {
    }

    public void setScale(float scale) {
    }
}
