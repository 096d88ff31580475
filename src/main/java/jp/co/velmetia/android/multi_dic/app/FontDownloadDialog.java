/*
 * Shows a cancelable horizontal progress dialog for a font download and starts the download
 * through FontDownloadService when it is first created. The URL and title travel in the fragment
 * arguments that newInstance sets, so they are available again when the fragment is recreated.
 * Progress comes from outside through setProgress, which FontDownloadReceiver calls with broadcast
 * values.
 */
package jp.co.velmetia.android.multi_dic.app;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;

import com.actionbarsherlock.app.SherlockDialogFragment;

import jp.co.velmetia.android.multi_dic.font.FontDownloadService;

public final class FontDownloadDialog extends SherlockDialogFragment
{
    /**
     * Values go into arguments rather than constructor parameters so the framework can rebuild the
     * fragment with them.
     */
    public static FontDownloadDialog newInstance(final String url, final String title)
    {
        final FontDownloadDialog dialog = new FontDownloadDialog();
        final Bundle args = new Bundle();

        args.putString("URL", url);
        args.putString("TITLE", title);
        dialog.setArguments(args);

        return dialog;
    }

    /**
     * ダウンロードの進行状況を更新する
     * @param progress 0-100 整数
     */
    public void setProgress(int progress)
    {
        // progressDialog is created in onCreateDialog, so calling this before the dialog is built
        // throws a NullPointerException.
        progressDialog.setProgress(progress);
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState)
    {
        final Bundle b = getArguments();
        url   = b.getString("URL");
        title = b.getString("TITLE");

        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCancelable(true);
        progressDialog.setIcon(null);
        progressDialog.setTitle(title);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // A max of 100 matches the 0-100 progress scale; for example, 40 fills 40% of the bar.
        progressDialog.setMax(100);

        // A dialog recreated after a configuration change follows the download already started.
        if (savedInstanceState == null)
        {
            FontDownloadService.startDownload(getActivity(), url);
        }

        return progressDialog;
    }

    /* -------------------------------------------------------------------------
     *	Variables
     * ------------------------------------------------------------------------*/

    private ProgressDialog progressDialog;
    private String         url;
    private String         title;
}
