/*
 * Opens the activity named by the boot-activity preference through the shared handler map; when
 * that name has no launcher, it opens the book shelf instead. It then finishes the search-top
 * activity.
 */
package jp.co.velmetia.android.multi_dic.view;

import jp.co.velmetia.android.multi_dic.app.BookShelfActivity;
import jp.co.velmetia.android.multi_dic.app.AppPreferences;

final class OpenActivityTask implements Runnable {
    final SearchTopActivity activity;

    OpenActivityTask(SearchTopActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        String bootActivity = AppPreferences.getBootActivity();
        if (SearchTopActivity.handlers.containsKey(bootActivity)) {
            SearchTopActivity.handlers.get(bootActivity).open(activity);
        } else {
            BookShelfActivity.launch(activity);
        }
        // Finishing after the launch removes the search-top activity once the next activity has
        // been started.
        activity.finish();
    }
}
