/*
 * Reacts to the update check task on behalf of UpdatePackageActivity. onStart shows a cancelable
 * spinner, and onResult replaces it with a dialog chosen by the integer result. Each dialog is
 * stored in the activity's currentDialog after dismissDialog, so the activity can close it in
 * onStop and only one dialog is tracked at a time. The error dialogs' listeners finish the
 * activity, while the confirmation dialog's listener may open the market or start a download.
 */
package jp.co.velmetia.sci.iai.apl.mopiuplib.activity;

import static jp.co.velmetia.sci.iai.apl.mopiuplib.util.Logger.logDebug;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import jp.co.velmetia.sci.iai.apl.mopiuplib.task.UpdateListener;
import jp.co.velmetia.sci.iai.apl.mopiuplib.util.AppMetadata;
import jp.co.velmetia.sci.iai.apl.mopiuplib.util.ResourceStrings;

final class CheckUpdateCallback extends UpdateListener {
    /**
     * The same activity is passed as both owner and host to every listener built here.
     */
    final UpdatePackageActivity host;

    CheckUpdateCallback(UpdatePackageActivity host) {
        this.host = host;
    }

    @Override
    public final void onStart() {
        // Cancelling this spinner goes to InitializeCancelListener, which finishes the activity;
        // onStop then cancels the running task.
        ProgressDialog p = new ProgressDialog(host);
        p.setIcon(AppMetadata.getIconRes(host));
        p.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        p.setMessage(ResourceStrings.getResourceString("msg_initialize_progress"));
        p.setCancelable(true);
        p.setOnCancelListener(new InitializeCancelListener(host, host));
        // Closes any dialog still showing before the spinner takes the currentDialog slot.
        host.dismissDialog();
        host.currentDialog = p;
        p.show();
    }

    @Override
    public final void onResult(Integer result) {
        logDebug(UpdatePackageActivity.class, "CheckUpdateTask#onPostExecute:" + result);
        // Runs before the cancelled test, so the spinner is closed even when the result is
        // ignored.
        host.dismissDialog();
        // cancelled comes from UpdateListener; when it is set, no result dialog appears.
        if (cancelled) {
            return;
        }

        AlertDialog d;
        AlertDialog.Builder b;
        switch (result.intValue()) {
            // Result 257 leads to the update confirmation, whose two buttons share one
            // UpdateConfirmListener that switches on the button pressed.
            case 257:
                /*
                 * アップデートの確認ダイアログを表示。
                 */
                DialogInterface.OnClickListener cl = new UpdateConfirmListener(host, host);
                // The message depends on AppMetadata.isEntrustedToMarket, the same test
                // UpdateConfirmListener uses to choose between opening the market and downloading.
                b = new AlertDialog.Builder(host)
                        .setIcon(AppMetadata.getIconRes(host))
                        .setTitle(ResourceStrings.getResourceString("lbl_confirm_update"))
                        .setMessage(ResourceStrings.getResourceString(
                                AppMetadata.isEntrustedToMarket(host)
                                ? "msg_confirm_update_with_androidmarketapp"
                                : "msg_confirm_update"
                                ))
                        .setPositiveButton(ResourceStrings.getResourceString("btn_positive"), cl)
                        .setNegativeButton(ResourceStrings.getResourceString("btn_negative"), cl)
                        .setOnCancelListener(new ConfirmCancelListener(host, host));
                d = b.create();
                host.dismissDialog();
                host.currentDialog = d;
                d.show();
                break;
            case 258:
                /*
                 * onStopでアップデートチェックを再開しないよう suspended を立て、
                 * エラーダイアログを表示する。
                 */
                host.suspended = true;
                // Both the neutral button and a cancel finish the activity, and the suspended flag
                // set just above makes the following onStop clear the notification.
                b = new AlertDialog.Builder(host)
                        .setMessage(ResourceStrings.getResourceString("err_unless_update"))
                        .setNeutralButton(ResourceStrings.getResourceString("btn_neutral"),
                        new UnlessUpdateOkListener(host, host))
                        .setOnCancelListener(new UnlessUpdateCancelListener(host, host));
                d = b.create();
                host.dismissDialog();
                host.currentDialog = d;
                d.show();
                break;
            // Result 259 shows a network error notice whose button and cancel both finish the
            // activity; suspended stays false, so onStop calls UpdateChecker.start.
            case 259:
                b = new AlertDialog.Builder(host)
                        .setMessage(ResourceStrings
                        .getResourceString("err_network_error"))
                        .setNeutralButton(
                        ResourceStrings.getResourceString("btn_neutral"),
                        new NetworkErrorOkListener(host, host))
                        .setOnCancelListener(new NetworkErrorCancelListener(host, host));
                d = b.create();
                host.dismissDialog();
                host.currentDialog = d;
                d.show();
                break;
            // Any other result shows nothing, leaving the activity open with no dialog until it is
            // stopped.
            default:
                break;
        }
    }

}
