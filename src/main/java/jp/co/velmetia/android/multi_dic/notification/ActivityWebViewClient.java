/*
 * Keeps navigation inside the WebView, since setting any WebViewClient stops links from opening an
 * external browser.
 */
package jp.co.velmetia.android.multi_dic.notification;

import android.webkit.WebViewClient;

final class ActivityWebViewClient extends WebViewClient {
	ActivityWebViewClient(NotificationListActivity activity) {
		this.activity = activity;
	}

	final NotificationListActivity activity;
}
