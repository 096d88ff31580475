/*
 * Static helpers on the application context: package version lookup, dp to pixel conversion,
 * external storage paths and a short vibration.
 */
package jp.co.velmetia.android.multi_dic.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.shared.app.core.AppContextHolder;

import java.io.File;

public final class AppUtil
{
  /**
   * Captured at class load, so AppContextHolder.context must be set before any method here is
   * first used.
   */
  private static final Context context = AppContextHolder.context.getApplicationContext();
  
  /**
   * Returns 0 if the package lookup fails.
   */
  public static int getVersionCode()
  {
    int code = 0;
    
    try {
      PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
      code = info.versionCode;
    } catch (PackageManager.NameNotFoundException e) {
    }
    
    return code;
  }
  
  public static int dpToPx(int dp)
  {
    DisplayMetrics metrics = new DisplayMetrics();
    ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE))
        .getDefaultDisplay().getMetrics(metrics);
    
    // Rounds dp times density. For example, 10 dp at density 1.5 gives 15 px, and 3 dp at density
    // 2.625 gives 7.875, which rounds to 8 px.
    return Math.round(dp * metrics.density);
  }
  
  /**
   * Resolves dirName under the root of external storage; the file is not created or checked.
   */
  public static File getExternalFile(String dirName)
  {
    return new File(Environment.getExternalStorageDirectory(), dirName);
  }
  
  /**
   * Returns null if the package lookup fails.
   */
  public static String getVersionName()
  {
    String name = null;
    try {
      PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
      name = info.versionName;
    } catch (PackageManager.NameNotFoundException e) {
    }
    
    return name;
  }
  
  public static void vibrate()
  {
    Vibrator vibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
    // A 20 ms pulse, skipped when the system gives no vibrator service.
    if (vibrator != null) vibrator.vibrate(20);
  }
}
