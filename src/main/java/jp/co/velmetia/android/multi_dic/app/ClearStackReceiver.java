/*
 * Finishes the activity it was built with when a broadcast matching the "clear" filter arrives;
 * the contents of the intent are ignored.
 */
package jp.co.velmetia.android.multi_dic.app;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public final class ClearStackReceiver extends BroadcastReceiver {
    public ClearStackReceiver(Activity a) {
		activity = a;
	}

	public final void register() {
        activity.registerReceiver(this, IntentFilter.create("clear", "content://jp.co.velmetia.android.multi_dic.stack.ClearStack"));
    }

    /**
     * Must follow a register call on the same activity, because unregisterReceiver throws for a
     * receiver it does not know.
     */
    public final void unregister() {
        activity.unregisterReceiver(this);
    }

	@Override
    public final void onReceive(Context context, Intent intent) {
        activity.finish();
    }
	
	Activity activity;
}
