/*
 * Replacement order for HtmlFormatter.stripMarkup: sup and jishu spans are deleted with their
 * content, while sub and exfont keep their inner text, so x<sub>2</sub> becomes x2.
 */
package jp.co.velmetia.android.multi_dic.util;

import java.util.LinkedHashMap;
import java.util.regex.Pattern;

final class TagPatternMap
extends LinkedHashMap<Pattern, String>
{
  TagPatternMap()
  {
    put(HtmlFormatter.supPattern, "");
    put(HtmlFormatter.subPattern, "$1");
    put(HtmlFormatter.exfontPattern, "$1");
    put(HtmlFormatter.jishuPattern, "");
  }
}
