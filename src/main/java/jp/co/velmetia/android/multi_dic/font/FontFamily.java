/*
 * Value holder that pairs a font family name with its file name; FontCssBuilder reads only name.
 */
package jp.co.velmetia.android.multi_dic.font;

/**
 * フォントファイルの情報を保持する Value Object
 */
public final class FontFamily {

  public String name;

  public String fileName;

  public FontFamily(final String name, final String fileName) {
    this.name = name;
    this.fileName = fileName;
  }

}
