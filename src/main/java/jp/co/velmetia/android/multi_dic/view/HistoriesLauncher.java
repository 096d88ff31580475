/*
 * Launcher entry that opens the histories activity; the handler map registers it under that
 * activity's simple name.
 */
package jp.co.velmetia.android.multi_dic.view;

import android.app.Activity;

import jp.co.velmetia.android.multi_dic.app.HistoriesActivity;

final class HistoriesLauncher implements ActivityLauncher {
    @Override
    public final void open(Activity activity) {
        HistoriesActivity.start(activity);
    }
}
