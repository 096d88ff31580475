/*
 * Keeps the notification list in AppPreferences as one Gson JSON string, whose store is read,
 * changed and written back on every operation. A check drops expired items, fetches the feed at
 * most once a day unless forced, drops expired items from the response, copies read flags onto
 * matching ids, stamps the check time and saves. markAllRead and setReadState rewrite only the
 * flags. Every date field is parsed with the single shared format.
 */
package jp.co.velmetia.android.multi_dic.notification;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

import com.google.gson.Gson;
import com.toolkit.core.util.ApiClient;
import com.toolkit.core.util.ApiSession;

import jp.co.velmetia.android.multi_dic.app.AppPreferences;
import jp.co.velmetia.android.multi_dic.util.TextUtil;

public final class NotificationSync {
	/**
	 * Shared by every date parse and format here and by NotificationDateComparator. It uses a
	 * numeric zone offset, so stored times compare correctly across zones.
	 */
	public static DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd'T'HHmmssZ", Locale.getDefault());

	/**
	 * The return is 0 both when the fetch is skipped and when the response is empty, so 0 doesn't
	 * mean there are no unread items.
	 */
	public static int checkForNewNotifications(String theUrl, boolean force) {
		long currentMilliSecond = System.currentTimeMillis();
		Date now = new Date(currentMilliSecond);
		String currentDate = dateFormat.format(now);
		ApiSession session = new ApiSession();
		Gson gson = new Gson();
		NotificationStore oldStore = gson.fromJson(AppPreferences.getNotificationsJson(), NotificationStore.class);

		// Expired entries are pruned from the old store before merging, so they cannot pass read
		// flags on.
		oldStore = removeExpired(oldStore, now);

		// A missing or unparsable last-check date counts as epoch 0, which always makes the check
		// due.
		long lastCheckMilliSecond = 0L;
		try {
			if (oldStore.lastAutoCheckDate != null)
				lastCheckMilliSecond = dateFormat.parse(oldStore.lastAutoCheckDate).getTime();
		}
		catch (ParseException ex){
		}

		// fetch at most once a day unless forced
		if (force || currentMilliSecond - lastCheckMilliSecond > 86400000L) {
			// 86400000 is 24 × 60 × 60 × 1000 ms. A check made 23h59m after the last one (86340000
			// ms) is skipped unless forced.
			String jsonString = ApiClient.request(theUrl, 
					AppPreferences.getConnectionTimeoutMilliSeconds(), 
					AppPreferences.getSocketTimeoutMilliSeconds(), 
					session);
			// An empty or null response leaves the stored JSON untouched, including its last-check
			// date.
			if (!TextUtil.isNullOrEmpty(jsonString))
			{
				NotificationStore newStore = gson.fromJson(jsonString, NotificationStore.class);
				newStore = removeExpired(newStore, now);
				// Read flags come from the pruned old store, keyed by id.
				newStore = mergeReadState(oldStore, newStore);
				// The check time is written only after a successful fetch, so a failed fetch is
				// retried on the next call.
				newStore.lastAutoCheckDate = currentDate;

				AppPreferences.setNotificationsJson(gson.toJson(newStore));
				return countUnread(newStore);
			}
		}
		// Reached when the check is not due or the response was empty.
		return 0;
	}

	/**
	 * Counts items whose hasRead is false; a store with no list yields 0.
	 */
	public static int countUnread(NotificationStore store) {
		int unreadCount = 0;
		int notificationCount = store.notifications != null ? store.notifications.size() : 0;

		for (int i = 0; i < notificationCount; i++) {
			NotificationItem item = store.notifications.get(i);
			if (!item.hasRead) {
				unreadCount++;
			}
		}
		return unreadCount;
	}

	/**
	 * Returns a new store holding only the items whose end date is after now, newest begin first.
	 * It also sorts the input list in place. An item whose end date fails to parse is logged and
	 * dropped. With no list at all, the result has a null list and keeps lastAutoCheckDate.
	 */
	private static NotificationStore removeExpired(NotificationStore store, Date now) {
		NotificationStore newStore = new NotificationStore();
		int storeCount = store.notifications != null ? store.notifications.size() : 0;
		newStore.lastAutoCheckDate = store.lastAutoCheckDate;

		if (store.notifications != null) {
			// Sorting first makes the kept items come out in newest-first order.
			Collections.sort(store.notifications, new NotificationDateComparator());
			for (int i = 0; i < storeCount; i++) {
				NotificationItem item = store.notifications.get(i);
				try {
					// The end date is compared strictly, so an item ending exactly now is dropped.
					Date endDate = dateFormat.parse(item.span.end);
					if (endDate.after(now)) {
						if (newStore.notifications == null) {
							newStore.notifications = new ArrayList<NotificationItem>();
						}
						newStore.notifications.add(item);
					}
				}
				catch (ParseException ex){
					ex.printStackTrace();
				}
			}
			return newStore;
		}
		return newStore;
	}

	// new items keep the read flag of an old item with the same id
	private static NotificationStore mergeReadState(NotificationStore oldStore, NotificationStore newStore) {
		// The merged store keeps every new item in order. Its lastAutoCheckDate is taken from the
		// old store, and the caller overwrites it afterwards.
		NotificationStore mergedStore = new NotificationStore();
		mergedStore.lastAutoCheckDate = oldStore.lastAutoCheckDate;
		int oldCount = oldStore.notifications != null ? oldStore.notifications.size() : 0;
		int newCount = newStore.notifications != null ? newStore.notifications.size() : 0;

		for (int i = 0; i < newCount; i++) {
			NotificationItem newItem = newStore.notifications.get(i);
			NotificationItem mergedItem = null;
			boolean alreadyExists = false;
			// Linear search for the first old item with the same id; mergedItem holds the last
			// item looked at, which is the match only when alreadyExists is set.
			for (int j = 0; j < oldCount; j++) {
				NotificationItem oldItem = oldStore.notifications.get(j);
				mergedItem = oldItem;
				if (newItem.id == oldItem.id) {
					alreadyExists = true;
					break;
				}
			}
			// A new id, or an old item that was unread, leaves the item unread; only an id already
			// marked read stays read.
			newItem.hasRead = ((alreadyExists) && (mergedItem != null) && (mergedItem.hasRead));

			if (mergedStore.notifications == null) {
				mergedStore.notifications = new ArrayList<NotificationItem>();
			}
			mergedStore.notifications.add(newItem);
		}

		return mergedStore;
	}

	/**
	 * Sets every stored item read and saves; the last-check date and item order are kept.
	 */
	public static void markAllRead() {
		Gson gson = new Gson();
		NotificationStore store = gson.fromJson(
				AppPreferences.getNotificationsJson(), 
				NotificationStore.class);
		int storeCount = store.notifications != null ? store.notifications.size() : 0;
		for (int i = 0; i < storeCount; i++) {
			store.notifications.get(i).hasRead = true;
		}
		AppPreferences.setNotificationsJson(gson.toJson(store));
	}

	/**
	 * Updates only the first item with a matching id; an unknown id changes nothing, but the store
	 * is still written back.
	 */
	public static void setReadState(int notificationId, boolean hasRead) {
		Gson gson = new Gson();
		NotificationStore store = gson.fromJson(
				AppPreferences.getNotificationsJson(), 
				NotificationStore.class);
		int storeCount = store.notifications != null ? store.notifications.size() : 0;
		for (int i = 0; i < storeCount; i++) {
			NotificationItem item = store.notifications.get(i);
			if (item.id == notificationId) {
				item.hasRead = hasRead;
				break;
			}
		}
		AppPreferences.setNotificationsJson(gson.toJson(store));
	}
}
