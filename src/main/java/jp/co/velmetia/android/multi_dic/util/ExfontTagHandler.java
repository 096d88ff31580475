/*
 * Handles the custom exfont tag during Html.fromHtml. An opening tag drops a zero-width ExfontSpan
 * marker at the current end of the text. A closing tag takes the last such marker, removes it, and
 * applies a FontStyleSpan with the dictionary font to the single character that starts at the
 * marker.
 */
package jp.co.velmetia.android.multi_dic.util;

import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TypefaceSpan;

import org.xml.sax.XMLReader;

final class ExfontTagHandler
  implements Html.TagHandler
{
  ExfontTagHandler() {}
  
  @Override
  public final void handleTag(boolean opening, String tag, Editable editable, XMLReader output)
  {
    // Any other unknown tag is left to the default handling.
    if (!tag.equals("exfont")) {
      return;
    }
    if (opening) {
      int len = editable.length();
      // marker span, replaced by the real font span when the tag closes
      ExfontSpan span = new ExfontSpan("", "serif");
      editable.setSpan(span, len, len, Spanned.SPAN_MARK_MARK);
    } else {
      int len = editable.length();
      // The last marker returned is taken as the one opened by the matching tag.
      Object[] objs = editable.getSpans(0, editable.length(), ExfontSpan.class);
      Object last = objs.length == 0 ? null : objs[(objs.length - 1)];
      
      int where = editable.getSpanStart(last);
      // The span covers exactly one character, matching the single character that HtmlFormatter's
      // exfont pattern captures.
      int j = where + 1;
      
      editable.removeSpan(last);
      // If nothing was appended since the opening tag, the marker is dropped without adding a font
      // span.
      if (where != len) {
        ExfontSpan span = (ExfontSpan)last;
        
        TextUtils.isEmpty(span.styleName);
        if (span.fontFamily != null) {
          TypefaceSpan font = new FontStyleSpan(span.fontFamily, 
            HtmlFormatter.font);
          editable.setSpan(font, where, j, 
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
      }
    }
  }
}
