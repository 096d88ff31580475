/*
 * Maps the simple class names of three activities to the launchers that open them, so a stored
 * activity name can be turned into a launch call; a lookup must use the bare class name exactly.
 */
package jp.co.velmetia.android.multi_dic.view;

import java.util.HashMap;

import jp.co.velmetia.android.multi_dic.app.BookShelfActivity;
import jp.co.velmetia.android.multi_dic.app.HistoriesActivity;
import jp.co.velmetia.android.multi_dic.app.SweepSearchActivity;

final class ActivityHandlerMap extends HashMap<String, ActivityLauncher> {
    ActivityHandlerMap() {
        put(SweepSearchActivity.class.getSimpleName(), new SweepSearchLauncher());
        put(BookShelfActivity.class.getSimpleName(), new BookShelfLauncher());
        put(HistoriesActivity.class.getSimpleName(), new HistoriesLauncher());
    }
}
