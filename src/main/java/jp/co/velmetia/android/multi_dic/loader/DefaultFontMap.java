/*
 * Maps the base file names of seven bundled fonts to FontFamily entries that carry their display
 * names, in insertion order; FontListLoader uses it to replace a matching file's plain entry with
 * the bundled one.
 */
package jp.co.velmetia.android.multi_dic.loader;

import java.util.LinkedHashMap;

import jp.co.velmetia.android.multi_dic.font.FontFamily;

final class DefaultFontMap extends LinkedHashMap<String, FontFamily> {
	DefaultFontMap() {
		super();

		put("ipagp", new FontFamily("ipagp", "IPA Pゴシック"));
		put("ipamp", new FontFamily("ipamp", "IPA P明朝"));
		put("ipaexg", new FontFamily("ipaexg", "IPAexゴシック"));
		put("ipaexm", new FontFamily("ipaexm", "IPAex明朝"));
		put("VL-Gothic-Regular", new FontFamily("VL-Gothic-Regular", "VL ゴシック"));
		put("VL-PGothic-Regular", new FontFamily("VL-PGothic-Regular", "VL Pゴシック"));
		put("wlcmaru2004emoji", new FontFamily("wlcmaru2004emoji", "和田研細丸ゴシック"));
	}
}
