/*
 * Turns dictionary HTML into styled text and strips the same markup to get plain text. toSpanned
 * rewrites sup and sub content to smaller text and turns single-character exfont spans into exfont
 * tags for ExfontTagHandler. stripMarkup applies TagPatternMap's patterns in their insertion
 * order.
 */
package jp.co.velmetia.android.multi_dic.util;

import android.graphics.Typeface;
import android.text.Html;
import android.text.Spanned;

import com.shared.app.core.AppContextHolder;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;

public final class HtmlFormatter
{
  /**
   * Loaded from assets at class initialisation, so AppContextHolder.context must already be set.
   */
  public static final Typeface font = Typeface.createFromAsset(AppContextHolder.context.getAssets(), "font/dictionary39.ttf");
  static final Pattern supPattern = Pattern.compile("<sup>([^<]+)</sup>");
  static final Pattern subPattern = Pattern.compile("<sub>([^<]+)</sub>");
  /**
   * Captures exactly one character; jishu below accepts any text without tags, even an empty one.
   */
  static final Pattern exfontPattern = Pattern.compile("<span class=[\"|']exfont[\"|']>(.)</span>");
  static final Pattern jishuPattern = Pattern.compile("<span class=[\"|']jishu[\"|']>([^<]*)</span>");
  private static final Html.TagHandler tagHandler = new ExfontTagHandler();
  private static final LinkedHashMap<Pattern, String> tagPatterns;
  
  public static Spanned toSpanned(String html)
  {
    // For example, x<sup>2</sup> becomes x<sup><small>2</small></sup>.
    html = supPattern.matcher(html).replaceAll("<sup><small>$1</small></sup>");
    html = subPattern.matcher(html).replaceAll("<sub><small>$1</small></sub>");
    html = exfontPattern.matcher(html).replaceAll("<exfont>$1</exfont>");

    return Html.fromHtml(html, 
      null, 
      tagHandler);
  }
  
  /**
   * Calling it triggers this class's static initialisation, so the font and pattern map are ready
   * before first use.
   */
  public static void init() {}
  
  public static String stripMarkup(String text)
  {
    for (Map.Entry<Pattern, String> entry : tagPatterns.entrySet()) {
      text = entry.getKey().matcher(text).replaceAll(entry.getValue());
    }
    return text;
  }
  
  static
  {
    // This must run after the pattern fields are assigned, because TagPatternMap reads them as
    // keys.
    tagPatterns = new TagPatternMap();
  }
}
