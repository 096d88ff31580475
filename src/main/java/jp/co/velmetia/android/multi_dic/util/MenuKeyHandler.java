package jp.co.velmetia.android.multi_dic.util;

import android.app.Activity;
import android.os.Build;
import android.view.KeyEvent;

public final class MenuKeyHandler
{
  public static boolean handleMenuKey(Activity activity, int keyCode, KeyEvent event)
  {
    boolean handled = false;
    if ((android.os.Build.VERSION.SDK_INT < 11) && 
      (event.getAction() == 1) && (keyCode == 82)) {
      activity.openOptionsMenu();
      handled = true;
    }
    
    return handled;
  }
}
