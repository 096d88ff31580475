/*
 * The begin and end date strings of a notification, in NotificationSync.dateFormat.
 */
package jp.co.velmetia.android.multi_dic.notification;

public class NotificationSpan {
	public String begin;
	public String end;
}
