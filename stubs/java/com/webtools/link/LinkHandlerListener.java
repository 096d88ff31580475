/*
 * Stand-in for the outside WebView link library's listener (not served by any registry).
 */
package com.webtools.link;

public interface LinkHandlerListener {
    void onPageLoaded();

    void onTitleChanged(String title);
}
