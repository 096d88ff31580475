/*
 * Lists the .ttf files in the fonts directory named in preferences as FontFamily entries, then
 * sorts them with FontUtil. A file whose base name is a key of DefaultFontMap gets that bundled
 * entry; any other file gets its base name plus the full file name. The list is built on a
 * background thread, kept in fonts, and redelivered without reloading on later starts.
 */
package jp.co.velmetia.android.multi_dic.loader;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import jp.co.velmetia.android.multi_dic.app.AppPreferences;
import jp.co.velmetia.android.multi_dic.font.FontFamily;
import jp.co.velmetia.android.multi_dic.font.FontUtil;

public final class FontListLoader extends android.support.v4.content.AsyncTaskLoader<List<FontFamily>> {
	private static final LinkedHashMap<String, FontFamily> defaultFonts = new DefaultFontMap();
	/**
	 * Last loaded list; once it is set, onStartLoading redelivers it and never reloads.
	 */
	private List<FontFamily> fonts;

	public FontListLoader(Context context) {
		super(context);
	}

	@Override
	public final void deliverResult(List<FontFamily> fonts) {
		setFonts(fonts);
	}

	private void setFonts(List<FontFamily> fonts) {
		this.fonts = fonts;
		if (isStarted()) {
			super.deliverResult(fonts);
		}
	}

	public static List<FontFamily> loadFontFiles() {
		List<FontFamily> list;

		String fontDir = AppPreferences.getFontsPath();
		list = new ArrayList<FontFamily>();

		// A missing directory makes listFiles return null and the loop throw; the exception is
		// swallowed, so the result is an empty list, or the fonts added before the failure.
		try {
			File dir = new File(fontDir);
			File[] files = dir.listFiles();
			for (File file : files) {
				String fileName = file.getName();
				if (!fileName.endsWith(".ttf")) {
					continue;
				}

				// file name without the ".ttf" extension
				String familyName = fileName.substring(0, fileName.length() - 4);
				if (defaultFonts.containsKey(familyName)) {
					list.add(defaultFonts.get(familyName));
				} else {
					list.add(new FontFamily(familyName, fileName));
				}
			}
		} catch (Exception e) {
		}

		FontUtil.sort(list);

		return list;
	}

	@Override
	public final List<FontFamily> loadInBackground() {
		return loadFontFiles();
	}

	@Override
	protected final void onStartLoading() {
		if (fonts != null) {
			setFonts(fonts);
		} else {
			forceLoad();
		}
	}
}
