/*
 * Static helper that sorts font families by name.
 */
package jp.co.velmetia.android.multi_dic.font;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * フォント一覧の操作
 */
public final class FontUtil {
  private FontUtil() {
  }

  /** Sorts the list in place by family name. */
  public static void sort(final List<FontFamily> fonts) {
    Collections.sort(fonts, new Comparator<FontFamily>() {
      @Override
      public int compare(final FontFamily a, final FontFamily b) {
        // String.compareTo compares by character code and case, so "Zeta" sorts before "arial"; a
        // null name throws.
        return a.name.compareTo(b.name);
      }
    });
  }
}
