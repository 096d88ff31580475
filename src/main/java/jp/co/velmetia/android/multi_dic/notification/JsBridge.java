/*
 * Exposes Java methods to the notification page's scripts, which read the stored notification
 * JSON, set read flags, trigger a fetch and ask to close. Each call goes to NotificationSync or
 * AppPreferences.
 */
package jp.co.velmetia.android.multi_dic.notification;

import android.webkit.JavascriptInterface;

import jp.co.velmetia.android.multi_dic.app.AppPreferences;

final class JsBridge {
	JsBridge(NotificationListActivity activity) {
		this.activity = activity;
	}

	/**
	 * Supplies the notifications URL for fetches and the fragment manager and finish() for
	 * closing.
	 */
	final NotificationListActivity activity;

	/**
	 * Returns the stored JSON string unchanged, so the page sees exactly what NotificationSync
	 * last saved.
	 */
	@JavascriptInterface
	public final String getNotificationsJsonString() {
		return AppPreferences.getNotificationsJson();
	}

	@JavascriptInterface
	public final void setNotificationReadState(int notificationId, boolean hasRead) {
		NotificationSync.setReadState(notificationId, hasRead);
	}

	/**
	 * Runs the whole network fetch on the calling thread and returns its unread count, which is 0
	 * when no fetch happened.
	 */
	@JavascriptInterface
	public final int checkNew(boolean force) {
		return NotificationSync.checkForNewNotifications(activity.notificationsUrl, force);
	}

	/**
	 * Asks for confirmation while the preference is on; otherwise marks all read and closes at
	 * once.
	 */
	@JavascriptInterface
	public final void close() {
		if (AppPreferences.isConfirmOfClosingNotifications()) {
			ConfirmCloseDialog dialog = ConfirmCloseDialog.newInstance();
			dialog.show(activity.getSupportFragmentManager(), "dialog");
		} else {
			NotificationSync.markAllRead();
			activity.finish();
		}
	}
}
