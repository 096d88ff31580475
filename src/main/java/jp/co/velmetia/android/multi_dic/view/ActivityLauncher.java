/*
 * Common contract for objects that open one particular activity, starting from the activity passed
 * in.
 */
package jp.co.velmetia.android.multi_dic.view;

import android.app.Activity;

interface ActivityLauncher {
    void open(Activity activity);
}
