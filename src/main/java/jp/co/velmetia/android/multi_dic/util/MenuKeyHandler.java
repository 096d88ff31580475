/*
 * Opens the options menu when the menu key is released on devices below API level 11, returning
 * true only then so that callers can otherwise fall through to the default handling.
 */
package jp.co.velmetia.android.multi_dic.util;

import android.app.Activity;
import android.os.Build;
import android.view.KeyEvent;

public final class MenuKeyHandler
{
  public static boolean handleMenuKey(Activity activity, int keyCode, KeyEvent event)
  {
    boolean handled = false;
    if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) && 
      (event.getAction() == KeyEvent.ACTION_UP) && (keyCode == KeyEvent.KEYCODE_MENU)) {
      activity.openOptionsMenu();
      handled = true;
    }
    
    return handled;
  }
}
