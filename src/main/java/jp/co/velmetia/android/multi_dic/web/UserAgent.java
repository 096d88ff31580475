/*
 * Builds the HTTP user-agent string once and caches it in static fields: the platform WebView's
 * default agent followed by a suffix with the device model, the app's version code and the Android
 * release. A failed package lookup puts -1 in place of the version code.
 */
package jp.co.velmetia.android.multi_dic.web;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.webkit.WebView;

import com.shared.app.core.AppContextHolder;

public final class UserAgent {

   private static String userAgent, baseUserAgent;

   public static String getUserAgent() {
      if (userAgent == null) {
         if (baseUserAgent == null) {
            // Constructing a WebView just to read its default agent; Android expects WebView
            // creation on the main thread, so the first call should come from there.
            baseUserAgent = new WebView(AppContextHolder.context.getApplicationContext()).getSettings().getUserAgentString();
         }
         // With version code 12 the suffix reads " jisyosp (Model <model>; app 12; Android
         // <release>)".
         userAgent = String.format("%s jisyosp (Model %s; app %d; Android %s)", baseUserAgent,
               Build.MODEL, getAppVersionCode(), Build.VERSION.RELEASE);
      }
      return userAgent;
   }

   private static int getAppVersionCode() {
      try {
         Context context = AppContextHolder.context.getApplicationContext();
         return context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES).versionCode;
      } catch (PackageManager.NameNotFoundException e) {
         return -1;
      }
   }

}
