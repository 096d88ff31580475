/*
 * Turns the font families into one CSS string of @font-face rules that point at local .ttf files
 * in the fonts directory. The string is stored in preferences, and HandlerRegistry is reset only
 * when the string differs from the stored one.
 */
package jp.co.velmetia.android.multi_dic.font;

import java.util.List;

import com.common.util.io.FileUtils;
import jp.co.velmetia.android.multi_dic.app.AppPreferences;
import jp.co.velmetia.android.multi_dic.url.HandlerRegistry;

/**
 * フォント用の CSS を生成する
 */
public final class FontCssBuilder {

  /**
   * フォントファミリーごとの '@font-face' 定義を CSS 文字列として生成する。
   *
   * @param fontFamilies フォントファミリー
   * @return CSS 文字列
   */
  public static String buildFontFaceCss(final List<FontFamily> fontFamilies) {

    final StringBuilder builder = new StringBuilder();

    for (final FontFamily family : fontFamilies) {

      final String familyName = family.name;

      builder.append("@font-face {")
            .append("font-family: '" + familyName + "';")
            .append("src: url('file:///" + FileUtils.appendSeparator(AppPreferences.getFontsPath()) + familyName
                    + ".ttf');")
            .append("} ");
    }

    final String css = builder.toString();

    // CSS に変化があった場合は保存してリセットする
    if (!css.equals(AppPreferences.getFontFamilies())) {

      AppPreferences.setFontFamilies(css);

      HandlerRegistry.instance.reset();
    }

    return css;
  }

}
