/*
 * Text helpers: a null-or-empty test, removal of sup and sub tags around one character, and
 * katakana to hiragana conversion.
 */
package jp.co.velmetia.android.multi_dic.util;

import java.util.regex.Pattern;

public final class TextUtil
{
  /**
   * Matches exactly one character inside the tags, so longer content is left as it is.
   */
  private static final Pattern supTagPattern = Pattern.compile("<sup>([^<])</sup>");
  private static final Pattern subTagPattern = Pattern.compile("<sub>([^<])</sub>");
  
  public static char toHiraganaChar(char c)
  {
    // Keeps only the first character of the result, so ヴ gives う without the voiced mark.
    return toHiragana(String.valueOf(c)).charAt(0);
  }
  
  public static boolean isNullOrEmpty(String str)
  {
    return (str == null) || (str.length() == 0);
  }
  
  public static String stripSup(String text)
  {
    return supTagPattern.matcher(text).replaceAll("$1");
  }
  
  public static String stripSub(String text)
  {
    return subTagPattern.matcher(text).replaceAll("$1");
  }
  
  // converts katakana to hiragana; vu becomes u plus a voiced sound mark
  public static String toHiragana(String src)
  {
    StringBuilder dst = new StringBuilder(src);
    for (int i = 0; i < dst.length(); i++) {
      int chr = dst.charAt(i);
      if ((chr >= 'ァ') && (chr <= 'ン')) {
        // Katakana ァ..ン and hiragana ぁ..ん lie in the same order, so a constant offset maps カ to か.
        int delta = chr - 'ァ';
        dst.setCharAt(i, (char)('ぁ' + delta));
      }
      else if (chr == 'ヵ') {
        // ヵ and ヶ lie just past ン, outside the offset range, so they are mapped one by one.
        dst.setCharAt(i, 'か');
      }
      else if (chr == 'ヶ') {
        dst.setCharAt(i, 'け');
      }
      else if (chr == 'ヴ') {
        // The inserted mark makes the string one character longer, and i++ steps over it.
        dst.setCharAt(i, 'う');
        dst.insert(i + 1, '゛');
        i++;
      }
    }
    
    return dst.toString();
  }
}
