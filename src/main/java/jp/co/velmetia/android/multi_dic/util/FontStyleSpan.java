/*
 * A TypefaceSpan that applies a given Typeface object instead of looking one up by family name. It
 * enlarges the text, and it fakes bold or italic when the text already had that style and the new
 * typeface lacks it.
 */
package jp.co.velmetia.android.multi_dic.util;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

public final class FontStyleSpan
extends TypefaceSpan
{
  private final Typeface typeface;
  
  public FontStyleSpan(String family, Typeface typeface) {
    super(family);
    this.typeface = typeface;
  }
  
  private static void applyTypeface(Paint paint, Typeface typeface)
  {
    Typeface old = paint.getTypeface();
    int oldStyle = old != null ? old.getStyle() : 0;
    // styles the new typeface lacks are simulated
    int fakeStyle = oldStyle & (~typeface.getStyle());
    if ((fakeStyle & Typeface.BOLD) != 0) {
      paint.setFakeBoldText(true);
    }
    if ((fakeStyle & Typeface.ITALIC) != 0) {
      paint.setTextSkewX(-0.25F);
    }
    
    paint.setTypeface(typeface);
    // Scales the current size by 1.2, so 14 px becomes 16.8 px.
    paint.setTextSize(paint.getTextSize() * 1.2F);
  }
  
  /**
   * Draw and measure apply the same change, so laid-out widths match what is drawn.
   */
  @Override
  public final void updateDrawState(TextPaint ds)
  {
    applyTypeface(ds, typeface);
  }
  
  @Override
  public final void updateMeasureState(TextPaint paint)
  {
    applyTypeface(paint, typeface);
  }
}
