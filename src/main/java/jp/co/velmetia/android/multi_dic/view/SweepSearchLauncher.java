/*
 * Launcher entry that opens the sweep search activity; the handler map registers it under that
 * activity's simple name.
 */
package jp.co.velmetia.android.multi_dic.view;

import android.app.Activity;

import jp.co.velmetia.android.multi_dic.app.SweepSearchActivity;

final class SweepSearchLauncher implements ActivityLauncher {
    @Override
    public final void open(Activity activity) {
        SweepSearchActivity.launch(activity);
    }
}
