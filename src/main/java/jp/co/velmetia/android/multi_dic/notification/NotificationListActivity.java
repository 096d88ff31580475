/*
 * Shows the notification list as a web page in a WebView and registers JsBridge under
 * "AndroidKicker" so the page can read and update stored notifications. Page load progress drives
 * the action bar progress bar through ProgressChromeClient. Back first walks the WebView history,
 * and Up or the page's close request finishes the activity.
 */
package jp.co.velmetia.android.multi_dic.notification;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.actionbarsherlock.view.MenuItem;

import jp.co.velmetia.android.multi_dic.R;
import jp.co.velmetia.android.multi_dic.app.AnalyticsActivity;
import jp.co.velmetia.android.multi_dic.app.BottomLineMode;
import jp.co.velmetia.android.multi_dic.app.ThemeUtils;
import jp.co.velmetia.android.multi_dic.app.ThemeVariant;
import jp.co.velmetia.android.multi_dic.util.MenuKeyHandler;

public class NotificationListActivity extends AnalyticsActivity {
	private WebView webView;
	/**
	 * Holds the JSON feed URL that JsBridge.checkNew passes to NotificationSync; it is separate
	 * from the page URL loaded below.
	 */
	String notificationsUrl;

	public static void start(Activity activity) {
		Intent intent = new Intent(activity, NotificationListActivity.class);
		activity.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The theme must be set before super.onCreate so that the views are inflated with it.
		setTheme(ThemeUtils.getThemeResource(ThemeVariant.DEFAULT));
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView. The long cast matches the
		// action bar library's signature.
		requestWindowFeature((long) Window.FEATURE_PROGRESS);
		setContentView(R.layout.web_view);

		ThemeUtils.applyActionBarStyle(this, BottomLineMode.WITHOUT_BOTTOM_LINE);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(true);

		setSupportProgressBarVisibility(true);

		webView = ((WebView) findViewById(R.id.web_detail));
		notificationsUrl = getString(R.string.notifications_json_url);
		webView.setWebViewClient(new ActivityWebViewClient(this));
		// Together with LOAD_NO_CACHE below, this makes the page load fresh every time the
		// activity opens.
		webView.clearCache(true);
		webView.clearFormData();
		webView.clearHistory();
		webView.setVerticalScrollbarOverlay(true);
		webView.setWebChromeClient(new ProgressChromeClient(this));

		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setSavePassword(false);
		settings.setSaveFormData(false);
		settings.setPluginState(WebSettings.PluginState.ON);
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

		// The bridge is added before loadUrl so that page scripts can reach it on the first load.
		webView.addJavascriptInterface(new JsBridge(this), "AndroidKicker");
		webView.loadUrl(getResources().getString(R.string.notification_list_url));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes to the previous page while one exists and leaves the activity only at the
		// first page.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (webView.canGoBack())) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (MenuKeyHandler.handleMenuKey(this, keyCode, event)) {
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		}
		// Returns false for every item other than Up, so the default handling still runs for them.
		return false;
	}
}
