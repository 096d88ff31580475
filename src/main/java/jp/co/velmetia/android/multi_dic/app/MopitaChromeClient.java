/*
 * Mirrors the WebView's page-load progress on the activity's window progress bar, and hides the
 * bar when loading reaches 100.
 */
package jp.co.velmetia.android.multi_dic.app;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class MopitaChromeClient extends WebChromeClient
{
    MopitaChromeClient(MopitaBrowserActivity owner)
    {
        activity = owner;
    }

    @Override
    public void onProgressChanged(final WebView view, final int progress)
    {
        if (progress == 100)
        {
            activity.setSupportProgressBarVisibility(false);
        }
        else
        {
            activity.setSupportProgressBarVisibility(true);
            // The window progress bar runs from 0 to 10000, so the 0-100 value is scaled by 100;
            // for example, 45 becomes 4500.
            activity.setSupportProgress(100 * progress);
        }
    }

    final MopitaBrowserActivity activity;
}
