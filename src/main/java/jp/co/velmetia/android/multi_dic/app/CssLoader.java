package jp.co.velmetia.android.multi_dic.app;

import com.shared.app.core.AppContextHolder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads bundled HTML and CSS assets and puts the style sheets into a page.
 */
public final class CssLoader {
	private CssLoader() {
	}

	/** The asset's text as UTF-8; empty when it can't be read. */
	public static String readAsset(String assetName) {
		try {
			InputStream in = AppContextHolder.context.getAssets().open(assetName);
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				// Reads in 4096-byte chunks.
				byte[] buffer = new byte[4096];
				int read;
				while ((read = in.read(buffer)) != -1) {
					out.write(buffer, 0, read);
				}
				// Decoded once at the end, so a multi-byte character split across two reads stays
				// whole.
				return out.toString("UTF-8");
			} finally {
				in.close();
			}
		} catch (IOException e) {
			// A missing or unreadable asset yields an empty string, so its style element is empty.
			return "";
		}
	}

	/** Puts each style sheet asset in a style element before </head>, or at the start. */
	public static String withStyleSheets(String html, String[] cssAssets) {
		StringBuilder styles = new StringBuilder();
		for (String css : cssAssets) {
			styles.append("<style type=\"text/css\">").append(readAsset(css)).append("</style>");
		}
		// Matches the first lowercase </head> only; a page written with <HEAD> gets the styles
		// prepended.
		int head = html.indexOf("</head>");
		if (head < 0) {
			return styles + html;
		}
		return html.substring(0, head) + styles + html.substring(head);
	}
}
