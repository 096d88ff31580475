package jp.co.velmetia.android.multi_dic.view;

import jp.co.velmetia.android.multi_dic.app.BookShelfActivity;
import jp.co.velmetia.android.multi_dic.app.AppPreferences;

/**
 * Opens the saved boot screen; unknown or missing names fall back to the bookshelf.
 */
final class OpenActivityTask implements Runnable {
    final SearchTopActivity activity;

    OpenActivityTask(SearchTopActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        String boot_activity = AppPreferences.getBootActivity();
        if (SearchTopActivity.handlers.containsKey(boot_activity)) {
            SearchTopActivity.handlers.get(boot_activity).open(activity);
        } else {
            BookShelfActivity.launch(activity);
        }
        // Finishes this activity so it does not stay in the back stack.
        activity.finish();
    }
}
