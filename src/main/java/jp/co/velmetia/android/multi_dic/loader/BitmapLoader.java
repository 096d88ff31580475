/*
 * Opens an image either over HTTP, with the login manager's cookie header when one exists, or from
 * the app assets, and decodes it into a Bitmap. A failure to open the source is printed and gives
 * null rather than an exception, and a stream BitmapFactory cannot decode also gives null.
 */
package jp.co.velmetia.android.multi_dic.loader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import com.common.util.io.FileUtils;

import jp.co.velmetia.android.multi_dic.web.MopitaLoginManager;
import jp.co.velmetia.android.multi_dic.app.AppPreferences;

public final class BitmapLoader {
	public static Bitmap loadBitmap(String src) {
		InputStream iconIs = null;
		HttpURLConnection conn = null;
		// Any src that starts with "http", including "https", takes the network branch; a null src
		// throws here.
		if (src.startsWith("http")) {
			try {
				URL url = new URL(src);
				conn = (HttpURLConnection) url.openConnection();
				// Both timeouts come from preferences; exceeding either throws, is caught below,
				// and leaves the result null.
				conn.setConnectTimeout(AppPreferences.getConnectionTimeoutMilliSeconds());
				conn.setReadTimeout(AppPreferences.getSocketTimeoutMilliSeconds());
				conn.setRequestMethod("GET");
				MopitaLoginManager.getInstance();
				String cookies = MopitaLoginManager.getCookie();
				if (cookies != null) {
					conn.setRequestProperty("Cookie", cookies);
				}
				conn.connect();
				iconIs = conn.getInputStream();
				iconIs = new BufferedInputStream(iconIs);
			} catch (Exception e) {
				e.printStackTrace();
				iconIs = null;
			}
		} else {
			// anything that is not a URL is read from the app assets
			try {
				iconIs = com.shared.app.core.AppContextHolder.context.getAssets().open(src);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		Bitmap bitmap = (iconIs != null) ? BitmapFactory.decodeStream(iconIs) : null;
		// The stream and the connection are released once the bitmap is read, or after a failure.
		FileUtils.closeQuietly(iconIs);
		if (conn != null) {
			conn.disconnect();
		}
		return bitmap;
	}
}
