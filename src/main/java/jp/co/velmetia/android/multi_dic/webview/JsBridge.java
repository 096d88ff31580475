/*
 * Exposes methods to WebView JavaScript through @JavascriptInterface, so page scripts can read
 * display settings, dictionary details and image locations, and can rewrite text fragments. Font
 * and theme values are read on every call. The network image directories are fixed strings built
 * once, when the class loads, from the base_url resource, so AppContextHolder.context must be set
 * by then. Dictionary data is looked up by code, and the two text methods rewrite HTML fragments
 * through regex matches and span wrappers.
 */
package jp.co.velmetia.android.multi_dic.webview;

import android.annotation.SuppressLint;
import android.os.Build;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.shared.app.core.AppContextHolder;
import com.common.util.io.FileUtils;

import java.text.Normalizer;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.co.velmetia.android.multi_dic.R;
import jp.co.velmetia.android.multi_dic.app.AppPreferences;
import jp.co.velmetia.android.multi_dic.app.ThemeColor;
import jp.co.velmetia.android.multi_dic.app.ThemeUtils;
import jp.co.velmetia.android.multi_dic.data.manager.DictionaryManager;
import jp.co.velmetia.android.multi_dic.search.dictionary.Dictionary;
import jp.co.velmetia.android.multi_dic.search.dictionary.DictionaryRegistry;

/**
 * Web / Android 間の連携処理
 */
public final class JsBridge {
    /**
     * 画像　Base URL<br>
     * base_url + "contents/images/"
     */
    private static final String baseUrl = FileUtils.appendSeparator(AppContextHolder.context.getApplicationContext().getString(R.string.base_url)) + "contents/images/";
    /**
     * Each directory ends with a slash so scripts can append a file name directly; the blackback
     * variants serve the DARK_BLACK theme.
     */
    private static final String kanjiBlackUrl = baseUrl + "kanji/blackback/";
    private static final String kanjiWhiteUrl = baseUrl + "kanji/whiteback/";
    private static final String kanjiFullBlackUrl = baseUrl + "kanji_full/blackback/";
    private static final String kanjiFullWhiteUrl = baseUrl + "kanji_full/whiteback/";
    private static final String figureUrl = baseUrl + "figure/";

	/**
	 * Matches one capital letter or the digit 7 followed by a combining grave or acute accent;
	 * group 1 is the bare character kept when no replacement exists.
	 */
	private static final Pattern ejTitlePattern = Pattern.compile("([7A-Z])[\\u0300-\\u0301]");
	/**
	 * Matches a run of Latin letters or æ, each optionally followed by one combining mark, so
	 * after NFKD decomposition an accented word is a single match.
	 */
	private static final Pattern silPattern = Pattern.compile("([A-Za-z\\u00e6][\\u0300-\\u036f]?)+");
	private static final HashMap<String, Character> accentCharMap = new AccentCharMap();

    /**
     * 本文表示用のフォント名を返します。
     * @return String フォント名
     */
	@JavascriptInterface
	public String generateFontFamily() {
        return AppPreferences.getAppearanceDescriptionFontFamily();
	}

	/**
     * 本文表示用のフォントサイズを返します。
     * 範囲外の値の場合は20%～500%に丸めます。
	 * @return String フォントサイズ(em単位)
	 */
	@JavascriptInterface
	public String generateFontSize() {
        // Clamps to 20..500 and then divides by 100: 150 gives "1.500em", and 10 is raised to 20,
        // giving "0.200em". Locale.ENGLISH keeps the decimal separator a period.
        int percent = ThemeUtils.getFontSizePercent();
        if (percent < 20) percent = 20;
        if (percent > 500) percent = 500;
        final double PERCENT_TO_EM = 100;
        return percent == 100 ? "1.0em" :
            String.format(Locale.ENGLISH, "%.3fem", (double)percent / PERCENT_TO_EM);
	}

    /**
     * 指定した辞書のタイトル表記を取得します
     *
     * @param dict 辞書情報
     * @return 辞書名の文字列
     */
    @JavascriptInterface
    public String getDictionaryTitle(String dict) {
        // Expects a known code: the chain calls getInfo on getDictionaryByCode's result with no
        // null check.
        return DictionaryManager.getInstance()
                .getDictionaryByCode(dict)
                .getInfo()
                .getTitle();
    }

    /**
     * 指定した辞書のversion情報を取得します
     *
     * @param dict 辞書情報
     * @return 辞書のversion
     */
    @JavascriptInterface
    public int getDictionaryVersion(String dict) {
        return DictionaryManager.getInstance()
                .getDictionaryByCode(dict)
                .getInfo()
                .getVersion();
    }

    @JavascriptInterface
    public String getGaijiDirectory() {
        final ThemeColor theme = ThemeUtils.getTheme();
        // Gaiji images use a path relative to the page, while kanji images use network URLs; every
        // theme other than DARK_BLACK gets whiteback.
        String url = "";
        switch (theme) {
            case DARK_BLACK: url = "./images/gaiji/blackback/"; break;
            default: url = "./images/gaiji/whiteback/";
        }
        return url;
    }

    @JavascriptInterface
    public String getKanjiDirectory() {
        final ThemeColor theme = ThemeUtils.getTheme();
        String url = "";
        switch (theme) {
            case DARK_BLACK: url = kanjiBlackUrl; break;
            default: url = kanjiWhiteUrl;
        }
        return url;
    }

    @JavascriptInterface
    public String getKanjiFullDirectory() {
        final ThemeColor theme = ThemeUtils.getTheme();
        String url = "";
        switch (theme) {
            case DARK_BLACK: url = kanjiFullBlackUrl; break;
            default: url = kanjiFullWhiteUrl;
        }
        return url;
    }

    @JavascriptInterface
    public String getMtiWordSearchUrl() {
        return FileUtils.appendSeparator(AppContextHolder.context.getApplicationContext().getResources().getString(R.string.mti_word_search_url));
    }

    /**
     * ネットワーク上の図版画像のベースURLを返す
     * @return 図版画像のベースURL
     */
    @JavascriptInterface
    public String getNetworkFigureDirectory() {
        return figureUrl;
    }

    /**
     * 辞書ごとの処理で単語コードを返す。登録のない辞書は既定の処理を使う
     */
    @JavascriptInterface
    public String getWordCode(String dict, String word) {
        final DictionaryRegistry registry = DictionaryRegistry.getInstance();
        // The lookup uses the dictionary code, and the code and word are passed unchanged to
        // whichever handler is chosen.
        final Dictionary dictionary = registry.dictionaries.get(dict);
        // Codes with no registered Dictionary use registry.fallback.
        return dictionary != null ? dictionary.getWordCode(dict, word) : registry.fallback.getWordCode(dict, word);
    }

    @JavascriptInterface
    public boolean isExternalFontSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;
    }

    /**
     * ラテン文字とその結合文字の並びをSIL用のspanで囲む
     */
    @JavascriptInterface
    @SuppressLint("NewApi")
    public String makeSpanSIL(String fragment) {
        try {
            final StringBuffer sb = new StringBuffer();
            // NFKD first splits precomposed accents so the pattern sees base letters plus
            // combining marks; each match is recomposed with NFKC before wrapping, so "é" ends up
            // as a sil span holding "é".
            final String normalized = Normalizer.normalize(fragment, Normalizer.Form.NFKD);
            final Matcher matcher = silPattern.matcher(normalized);
            while(matcher.find()) {
                matcher.appendReplacement(sb, "<span class=\"sil\">" +
                        Normalizer.normalize(matcher.group(), Normalizer.Form.NFKC) + "</span>");
            }
            matcher.appendTail(sb);
            fragment = sb.toString();
        } catch (Exception e) {
            // 変換に失敗した場合は元の文字列を返す
        }
        // If an exception occurs, the parameter is never reassigned, so the input comes back
        // unchanged.
        return fragment;
    }

    /**
     * アクセント付きの文字を外字のspanに置き換え、置換表にない文字はアクセントを外す
     */
	@JavascriptInterface
	public String normalizeEJTitle(final String fragment) {
		final StringBuffer sb = new StringBuffer();
        final Matcher matcher = ejTitlePattern.matcher(fragment);
        while (matcher.find()) {
        	final String group = matcher.group();
            // Example: B followed by a combining acute is in AccentCharMap and becomes an exfont
            // span holding its mapped character, while A with an acute is not in the map and
            // becomes a plain "A".
            matcher.appendReplacement(sb,
                    accentCharMap.containsKey(group) ?
	                	"<span class=\"exfont\">" + accentCharMap.get(group) + "</span>"
	                    : matcher.group(1));
        }
        matcher.appendTail(sb);
        return sb.toString();
	}

	@JavascriptInterface
	public void showToast(final String message) {
        // Logs the message at verbose level before showing it as a short toast with the
        // application context.
        Log.v("log", message);
        Toast.makeText(AppContextHolder.context.getApplicationContext(),message, Toast.LENGTH_SHORT).show();
	}

}
