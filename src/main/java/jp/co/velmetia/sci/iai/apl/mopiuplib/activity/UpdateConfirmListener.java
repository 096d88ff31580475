/*
 * Handles both buttons of the update confirmation dialog. The positive button either opens the
 * market through UpdateChecker.marketIntent or starts a DownloadTask through startTask, which
 * cancels any task the activity still holds. The negative button restarts the update check and
 * finishes the activity.
 */
package jp.co.velmetia.sci.iai.apl.mopiuplib.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import jp.co.velmetia.sci.iai.apl.mopiuplib.task.DownloadTask;
import jp.co.velmetia.sci.iai.apl.mopiuplib.util.AppMetadata;
import jp.co.velmetia.sci.iai.apl.mopiuplib.util.UpdateChecker;

final class UpdateConfirmListener implements DialogInterface.OnClickListener {
    final Activity host;
    final UpdatePackageActivity owner;

    UpdateConfirmListener(UpdatePackageActivity owner, Activity host) {
        this.owner = owner;
        this.host = host;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                /*
                 * マーケットに委ねる場合はマーケットを開き、
                 * そうでなければダウンロードを開始する。
                 */
                // Market path starts no task and does not finish, so the screen stops when the
                // market comes to the front.
                if (AppMetadata.isEntrustedToMarket(owner)) {
                    Intent i = UpdateChecker.marketIntent(owner);
                    owner.startActivity(i);
                    break;
                }
                // The DownloadTask reports to a DownloadCallback bound to the same activity, which
                // shows the download spinner and then the install or error step.
                owner.startTask(new DownloadTask(owner, new DownloadCallback(owner, owner)))
                        .execute();
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                /*
                 * アップデートチェックを再開して終了する。
                 */
                UpdateChecker.start(host);
                // Because suspended is still false here, the onStop that follows finish also calls
                // UpdateChecker.start.
                host.finish();
                break;
            // The dialog defines no neutral button, so other values are ignored.
            default:
                break;
        }
    }
}
