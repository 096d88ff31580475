/*
 * Launcher entry that opens the book shelf activity from the given activity; the handler map
 * registers it under that activity's simple name.
 */
package jp.co.velmetia.android.multi_dic.view;

import android.app.Activity;

import jp.co.velmetia.android.multi_dic.app.BookShelfActivity;

final class BookShelfLauncher implements ActivityLauncher {
    @Override
    public final void open(Activity activity) {
        BookShelfActivity.launch(activity);
    }
}
