/*
 * One notification as stored in JSON, including its local read flag.
 */
package jp.co.velmetia.android.multi_dic.notification;

public final class NotificationItem {
	public int id;
	public String title;
	public String url;
	public NotificationSpan span;
	public boolean hasRead;
}
