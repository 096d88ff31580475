/*
 * A marker span carrying a style name and font family between exfont open and close tags.
 */
package jp.co.velmetia.android.multi_dic.util;

class ExfontSpan
{
  public String styleName;
  public String fontFamily;

  public ExfontSpan(String styleName, String fontFamily)
  {
    this.styleName = styleName;
    this.fontFamily = fontFamily;
  }
}
