/*
 * Base activity that, unless AppPreferences reports the analytics opt-out, calls p.a(this).a(this)
 * in onStart and p.a(this).a() in onStop. AppPreferences.init must have run first.
 */
package jp.co.velmetia.android.multi_dic.app;

import android.content.Context;

import com.actionbarsherlock.app.SherlockFragmentActivity;

public class AnalyticsActivity extends SherlockFragmentActivity
{
  public void onStart()
  {
    super.onStart();
    if (!AppPreferences.isGoogleAnalyticsOptout()) {
      com.b.a.a.a.p.a((Context) this).a(this);
    }
  }
  
  protected void onStop()
  {
    super.onStop();
    if (!AppPreferences.isGoogleAnalyticsOptout()) {
      com.b.a.a.a.p.a((Context) this).a();
    }
  }
}
