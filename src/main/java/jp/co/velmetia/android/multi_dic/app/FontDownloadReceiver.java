/*
 * Receives progress broadcasts for a font download and forwards them to the activity's
 * FontDownloadDialog. At 100 it closes the dialog if it is resumed and posts a ReloadRunnable that
 * rebuilds the font CSS and reloads the web view.
 */
package jp.co.velmetia.android.multi_dic.app;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Handler;

import jp.co.velmetia.android.multi_dic.font.DownloadProgressReceiver;

public final class FontDownloadReceiver extends DownloadProgressReceiver
{
    public FontDownloadReceiver(MopitaBrowserActivity owner, ContextWrapper context)
    {
        super(context);

        activity = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // Broadcasts without EXTRA_PROGRESS set to true are ignored.
        if (!intent.getBooleanExtra("EXTRA_PROGRESS", false)) return;

        int progress = intent.getIntExtra("EXTRA_PROGRESS_VALUE", 0);

        // With no dialog on the activity, for example before JavascriptBridge.downloadFont has
        // run, both the update and the reload are skipped.
        if (activity.fontDownloadDialog == null) return;

        activity.fontDownloadDialog.setProgress(progress);

        if (progress == 100)
        {
            // ダウンロード完了時にダイアログを閉じて WebView をリロードする

            if (activity.fontDownloadDialog.isResumed())
            {
                // When the dialog is not resumed it stays open, but the reload is still posted.
                activity.fontDownloadDialog.dismissAllowingStateLoss();
            }

            // A Handler made here posts to the current thread's looper, so the reload runs after
            // this onReceive returns.
            new Handler().post(new ReloadRunnable(this));
        }
    }

    /* -------------------------------------------------------------------------
     *	Variables
     * ------------------------------------------------------------------------*/

    final MopitaBrowserActivity activity;
}
