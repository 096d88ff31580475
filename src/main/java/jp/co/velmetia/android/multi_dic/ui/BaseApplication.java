/*
 * On a low-memory callback, walks the list of weak listener references and removes each entry
 * whose listener has been garbage collected.
 */
package jp.co.velmetia.android.multi_dic.ui;

import android.app.Application;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.ThreadFactory;

/**
 * Application that drops cleared {@link ReferenceListener} references on low memory.
 */
public class BaseApplication extends Application {

  private static final ThreadFactory threadFactory = new ApplicationThreadFactory();
  private ArrayList<WeakReference<ReferenceListener>> listeners = new ArrayList<WeakReference<ReferenceListener>>();

  @Override
  public void onLowMemory()
  {
    super.onLowMemory();
    Log.v("low memory", "onLowMemory");

    // The index advances only when an entry is kept, because remove(i) shifts the next entry into
    // slot i. Example: with [cleared, live], index 0 is removed and the live entry is then checked
    // at index 0.
    for(int i = 0; i < listeners.size(); )
    {
      ReferenceListener listener = listeners.get(i).get();
      if(listener == null) {
        listeners.remove(i);
        continue;
      }

      i++;
    }
  }
}
