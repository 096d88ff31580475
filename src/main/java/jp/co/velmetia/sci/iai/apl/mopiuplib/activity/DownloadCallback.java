/*
 * Drives the download stage for UpdatePackageActivity. onStart shows a spinner that cannot be
 * cancelled, and onResult either passes the downloaded file to ApkDownloader.installApk and closes
 * the activity (result 1) or shows an error dialog (result 2). Dialogs go through the activity's
 * dismissDialog and currentDialog slot like the other callbacks.
 */
package jp.co.velmetia.sci.iai.apl.mopiuplib.activity;

import static jp.co.velmetia.sci.iai.apl.mopiuplib.util.Logger.logDebug;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;

import jp.co.velmetia.sci.iai.apl.mopiuplib.task.UpdateListener;
import jp.co.velmetia.sci.iai.apl.mopiuplib.util.ApkDownloader;
import jp.co.velmetia.sci.iai.apl.mopiuplib.util.AppMetadata;
import jp.co.velmetia.sci.iai.apl.mopiuplib.util.ResourceStrings;

final class DownloadCallback extends UpdateListener {

    final Activity host;
    final UpdatePackageActivity owner;

    DownloadCallback(UpdatePackageActivity owner, Activity host) {
        this.owner = owner;
        this.host = host;
    }

    @Override
    public final void onStart() {
        ProgressDialog d = new ProgressDialog(owner);
        d.setIcon(AppMetadata.getIconRes(owner));
        d.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        d.setMessage(ResourceStrings.getResourceString("msg_download_progress"));
        // Unlike the check spinner, the back key does not dismiss this one.
        d.setCancelable(false);
        owner.dismissDialog();
        owner.currentDialog = d;
        d.show();
    }

    @Override
    public final void onResult(Integer result) {

        logDebug(UpdatePackageActivity.class, "DownloadTask#onPostExecute:" + result);
        // Runs before the cancelled test so the spinner is closed in both cases.
        owner.dismissDialog();
        if (cancelled) {
            return;
        }

        AlertDialog.Builder b;
        switch (result.intValue()) {
            case 1:
                /*
                 * ダウンロード完了。インストールを開始して画面を終了する。
                 */
                owner.suspended = true;
                ApkDownloader.installApk(host);
                owner.finish();
                break;
            case 2:
                /*
                 * ダウンロードに失敗。エラーダイアログを表示する。
                 */
                b = new AlertDialog.Builder(owner)
                        .setMessage(ResourceStrings
                        .getResourceString("err_download_error"))
                        .setNeutralButton(
                        ResourceStrings.getResourceString("btn_neutral"),
                        new DownloadErrorOkListener(owner, owner))
                        .setOnCancelListener(new DownloadErrorCancelListener(owner, owner));
                AlertDialog d = b.create();
                owner.dismissDialog();
                owner.currentDialog = d;
                d.show();
                break;
            // Other results leave the activity open with no dialog.
            default:
                break;
        }
    }

}
