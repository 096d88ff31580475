/*
 * Mirrors WebView load progress onto the activity's action bar progress bar, hiding it when
 * loading is complete.
 */
package jp.co.velmetia.android.multi_dic.notification;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class ProgressChromeClient extends WebChromeClient
{
  ProgressChromeClient(NotificationListActivity activity) {
    this.activity = activity;
  }
  
  final NotificationListActivity activity;
  
  @Override
  public final void onProgressChanged(WebView view, int newProgress)
  {
    if (newProgress == 100) {
      activity.setSupportProgressBarVisibility(false);
    } else {
      activity.setSupportProgressBarVisibility(true);
      // Window progress runs from 0 to 10000 while WebView reports 0 to 100, so 45 becomes 4500.
      activity.setSupportProgress(newProgress * 100);
    }
  }
}
