/*
 * Plain stand-in for the crash reporter (kept under the name the app calls): it logs the
 * throwable and sends nothing.
 */
package com.d.a.a;

import android.util.Log;

public class g {

    public static void a(Throwable throwable) {
        Log.e("CrashReporter", "uncaught exception", throwable);
    }
}
