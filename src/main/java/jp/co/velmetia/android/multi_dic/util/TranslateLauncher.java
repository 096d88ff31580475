/*
 * Sends selected text to the Google Translate app with an explicit ACTION_SEND intent, trying its
 * TranslateActivity first and its HomeActivity if that is not found.
 */
package jp.co.velmetia.android.multi_dic.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;

public final class TranslateLauncher
{
  public static void translateText(Activity activity, String selectedText)
  {
    try
    {
      sendTextIntent(activity, selectedText, "com.google.android.apps.translate", "com.google.android.apps.translate.TranslateActivity");
    }
    catch (ActivityNotFoundException ex) {
      // If this second target is also missing, ActivityNotFoundException reaches the caller.
      sendTextIntent(activity, selectedText, "com.google.android.apps.translate", "com.google.android.apps.translate.HomeActivity");
    }
  }
  
  private static void sendTextIntent(Activity activity, String selectedText, String packageName, String activityName) {
    Intent intent = new Intent();
    intent.setAction(Intent.ACTION_SEND);
    intent.setType("text/plain");
    intent.putExtra(Intent.EXTRA_TEXT, selectedText);
    // An explicit component bypasses the chooser, so only this one activity can receive the text.
    intent.setComponent(new ComponentName(packageName, activityName));
    
    activity.startActivity(intent);
  }
}
