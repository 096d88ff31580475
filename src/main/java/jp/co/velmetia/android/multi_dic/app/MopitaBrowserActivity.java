/*
 * Shows a web page in a WebView with a progress bar, an optional session cookie and a script
 * bridge. onCreate takes the URL from EX_URL or builds it from BASE_URL and RELATIVE_URL, sets the
 * cookie when EX_IAI is present, configures the WebView with caching, saved passwords and form
 * data off, attaches it to the shared MopitaLoginManager and loads the page. Back first honors
 * closeOnBack, then steps through web history. The receiver is registered only while the activity
 * is resumed, and the login manager's activity reference is cleared in onDestroy.
 */
package jp.co.velmetia.android.multi_dic.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.actionbarsherlock.view.MenuItem;

import jp.co.velmetia.android.multi_dic.R;
import jp.co.velmetia.android.multi_dic.util.MenuKeyHandler;
import jp.co.velmetia.android.multi_dic.web.MopitaLoginManager;
import jp.co.velmetia.android.multi_dic.web.UserAgent;

public class MopitaBrowserActivity extends AnalyticsActivity {

	WebView webView;
	DialogFragment progressDialog;
	FontDownloadDialog fontDownloadDialog;
	MopitaLoginManager loginManager;

	private String url;
	private String iaiSession;

	private String title;
	private FontDownloadReceiver fontDownloadReceiver;
	/**
	 * When true, back closes the activity at once instead of going back in the page history; set
	 * through setCloseOnBack.
	 */
	boolean closeOnBack = false;

	public static void start(Activity c, String url,
			String title) {
		final Intent intent = new Intent(c, MopitaBrowserActivity.class);
		intent.putExtra("EX_URL", url);
		// EX_IAI is put as null, so pages opened through start never set the session cookie.
		intent.putExtra("EX_IAI", (String) null);
		intent.putExtra("TITLE", title);
		c.startActivity(intent);
	}

	static void setCloseOnBack(MopitaBrowserActivity activity) {
		activity.closeOnBack = true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setTheme(ThemeUtils.getThemeResource(ThemeVariant.DEFAULT));
		super.onCreate(savedInstanceState);
		// progress bar feature
		requestWindowFeature((long) Window.FEATURE_PROGRESS);
		setContentView(R.layout.web_view);
        ThemeUtils.applyActionBarStyle(this, BottomLineMode.WITHOUT_BOTTOM_LINE);

		fontDownloadReceiver = new FontDownloadReceiver(this, this);

		loginManager = MopitaLoginManager.getInstance();
		loginManager.setActivity(this);

		url = getIntent().getStringExtra("EX_URL");
		iaiSession = getIntent().getStringExtra("EX_IAI");

		// With no EX_URL the address becomes BASE_URL passed through FileUtils.appendSeparator,
		// plus RELATIVE_URL, and "?optout=1" is appended when analytics are opted out.
		if (TextUtils.isEmpty(url)) {
			url = com.common.util.io.FileUtils.appendSeparator(getIntent().getStringExtra("BASE_URL"))
					+ getIntent().getStringExtra("RELATIVE_URL");
			if (AppPreferences.isGoogleAnalyticsOptout()) {
				url += "?optout=1";
			}
		}

		title = getIntent().getStringExtra("TITLE");

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(true);
		
		getSupportActionBar().setTitle(title);
		setSupportProgressBarVisibility(true);

		this.webView = (WebView) findViewById(R.id.web_detail);
		this.progressDialog = ProgressDialogFragment.newInstance(getResources()
				.getString(R.string.connecting));

		// cookieにiaisessionがあるときはここでセットする
		if (!TextUtils.isEmpty(iaiSession)) {
			final CookieManager cookieManager = CookieManager.getInstance();
			// CookieSyncManager is created before its instance is used, and the final sync pushes
			// the new cookie to storage before the page loads.
			CookieSyncManager.createInstance(this);
			CookieSyncManager.getInstance().startSync();
			cookieManager.setAcceptCookie(true);
			cookieManager.removeExpiredCookie();

			String cookie = "iai_mtisess =" + iaiSession + "; domain="
					+ this.getResources().getString(R.string.mopita_domain);

			cookieManager.setCookie(url, cookie);
			CookieSyncManager.getInstance().sync();
		}

		webView.setWebViewClient(new MopitaWebViewClient(this));
		// Cache, form data and history are cleared here, and LOAD_NO_CACHE below keeps later loads
		// off the cache as well.
		webView.clearCache(true);
		webView.clearFormData();
		webView.clearHistory();
		webView.setVerticalScrollbarOverlay(true);
		webView.setWebChromeClient(new MopitaChromeClient(this));

		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSavePassword(false);
		webSettings.setSaveFormData(false);
		webSettings.setPluginState(WebSettings.PluginState.ON);
		webSettings.setUserAgentString(UserAgent.getUserAgent());
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		loginManager.attachWebView(webView);
		// The bridge is added before loadUrl so scripts on the first page can already reach it
		// under the name "AndroidKicker".
		webView.addJavascriptInterface(new JavascriptBridge(this),
				"AndroidKicker");
		webView.loadUrl(url);

	}

	@Override
	public void onDestroy() {
		// Drops the activity reference handed to the login manager in onCreate.
		loginManager.clearActivity();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the activity when closeOnBack is set, otherwise steps back in the WebView's
		// history; with no history left it falls through to the default handling, which finishes
		// the activity.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			if (closeOnBack) {
				finish();
				return true;
			} else if (webView.canGoBack()) {
				webView.goBack();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return MenuKeyHandler.handleMenuKey(this, keyCode, event) ? true : super.onKeyUp(keyCode, event);
	}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        int itemId = item.getItemId();
        switch(itemId) {
            case android.R.id.home: {
                finish();
                return true;
            }
            default: break;
        }
        return result;
    }

	@Override
	protected void onPause() {
		fontDownloadReceiver.unregister();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registered in onResume and unregistered in onPause, so the receiver is active only while
		// the activity is in the foreground.
		fontDownloadReceiver.register();
	}


}
