/*
 * Serves word pages for MTI dictionaries. A cached copy is used first. Otherwise the page is
 * fetched over HTTP from the configured base URL plus code/version/wordCode, and a background
 * CacheWriteTask gets the page with its key. Each page returned has the style block built when the
 * handler was made placed in front of it.
 */
package jp.co.velmetia.android.multi_dic.url;

import com.common.util.io.FileUtils;
import com.jakewharton.disklrucache.DiskLruCache;
import com.shared.app.core.AppContextHolder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import jp.co.velmetia.android.multi_dic.R;
import jp.co.velmetia.android.multi_dic.app.AppPreferences;
import jp.co.velmetia.android.multi_dic.search.WordEntry;
import jp.co.velmetia.android.multi_dic.web.LoginState;
import jp.co.velmetia.android.multi_dic.web.MopitaLoginManager;
import jp.co.velmetia.android.multi_dic.web.PageCache;
import jp.co.velmetia.android.multi_dic.web.PageResponse;

/**
 * 自社辞書の単語説明ページ。サーバーから取得してキャッシュし、フォントの CSS を付けて返す。
 */
final class MtiPageHandler extends DictionaryHandler {
	/** The downloaded fonts' CSS; HandlerRegistry.reset makes a handler with the new one. */
	private final String style = "<style type=\"text/css\">" + AppPreferences.getFontFamilies() + "</style>";

	/**
	 * A cache miss, a missing cache or a read error all fall through to the server.
	 */
	@Override
	public PageResponse handle(final WordEntry entry, final boolean isCellular) {
		final String key = PageCache.keyFor(entry);
		final PageResponse response = new PageResponse();
		PageCache cache = openCache();
		if (cache != null) {
			try {
				DiskLruCache.Snapshot snapshot = cache.store.get(key);
				if (snapshot != null) {
					// Value 0 is the only value per entry, since PageCache opens the cache with
					// one value per key. The snapshot is closed once it has been read.
					response.html = style + snapshot.getString(0);
					snapshot.close();
					return response;
				}
			} catch (IOException e) {
				// read from the server instead
			}
		}
		// Example: code ej_dic, version 3 and word w100 give the configured base followed by
		// ej_dic/3/w100.
		String url = FileUtils.appendSeparator(AppContextHolder.context.getString(R.string.mti_word_search_url))
				+ entry.dictionaryCode + "/" + entry.dictionaryVersion + "/" + entry.wordCode;
		String html = fetch(url);
		if (html == null || CacheWriteTask.isErrorResponse(html)) {
			// A failed fetch and an error page both return the shared UNSUPPORTED object.
			return PageResponse.UNSUPPORTED;
		}
		response.html = style + html;
		// The raw html, without the style, goes to the writer on its own thread, so the response
		// returns without waiting. The cache read above prepends the current style.
		new Thread(new CacheWriteTask(html, key)).start();
		return response;
	}

	/**
	 * The cache lives in the app cache folder under "pages". On IOException this returns null and
	 * the page is not cached.
	 */
	private static PageCache openCache() {
		try {
			return PageCache.open(new File(AppContextHolder.context.getCacheDir(), "pages"));
		} catch (IOException e) {
			return null;
		}
	}

	private static String fetch(String url) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(AppPreferences.getConnectionTimeoutMilliSeconds());
			connection.setReadTimeout(AppPreferences.getSocketTimeoutMilliSeconds());
			// The cookie is sent only when it is non-empty and the refreshed login state is not
			// LOGOUT. refreshLoginState runs only when a cookie exists.
			String cookie = MopitaLoginManager.getCookie();
			if (cookie != null && cookie.length() > 0
					&& MopitaLoginManager.getInstance().refreshLoginState() != LoginState.LOGOUT) {
				connection.setRequestProperty("Cookie", cookie);
			}
			// Any status but 200 counts as failure and gives null.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = connection.getInputStream();
			try {
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				byte[] buffer = new byte[8192];
				int read;
				while ((read = in.read(buffer)) != -1) {
					body.write(buffer, 0, read);
				}
				// The body is read in 8 KB chunks and decoded as UTF-8 whatever charset the server
				// sends.
				return body.toString("UTF-8");
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return null;
		} finally {
			// Runs on success and on failure alike, so the connection is always released.
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
