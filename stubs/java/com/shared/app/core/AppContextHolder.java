/*
 * Stand-in for the in-house helper library's application-context holder (not served by any
 * registry): the application writes its context and bitmap decode options here at start.
 */
package com.shared.app.core;

import android.content.Context;
import android.graphics.BitmapFactory;

public final class AppContextHolder {
    public static Context context;
    public static BitmapFactory.Options decodeOptions;

    private AppContextHolder() {
    }
}
