/*
 * Plain stand-in for the analytics tracker (kept under the name the app calls): it logs each
 * activity's start and stop and sends nothing.
 */
package com.b.a.a.a;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class p {
    private static final String TAG = "AnalyticsTracker";
    private static p instance;

    /** The shared tracker. */
    public static synchronized p a(Context context) {
        if (instance == null) {
            instance = new p();
        }
        return instance;
    }

    /** An activity started. */
    public void a(Activity activity) {
        Log.i(TAG, "start " + activity.getClass().getName());
    }

    /** An activity stopped. */
    public void a() {
        Log.i(TAG, "stop");
    }
}
