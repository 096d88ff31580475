package jp.co.velmetia.android.multi_dic.app;

import com.actionbarsherlock.app.SherlockFragmentActivity;

import java.util.TimerTask;

import jp.co.velmetia.android.multi_dic.notification.NotificationListActivity;
import jp.co.velmetia.android.multi_dic.notification.NotificationSync;

/**
 * Timer task that checks the given URL for new notifications and opens the notification list from
 * the stored activity when the check returns more than zero. As a TimerTask it runs on the timer's
 * own thread rather than on the UI thread.
 */
final class NotificationCheckTask extends TimerTask {

    final BookShelfActivity shelf;

    private final String url;

    /** Context */
    private final SherlockFragmentActivity context;

    /**
     * @param context Context
     */
    NotificationCheckTask(BookShelfActivity shelf, String url, SherlockFragmentActivity context) {
        super();
        this.shelf = shelf;
        this.url = url;
        this.context = context;
    }

    @Override
    public final void run() {
        if (NotificationSync.checkForNewNotifications(url, false) > 0) {
            NotificationListActivity.start(context);
        }
    }
}
