/*
 * Finishes the activity when the check spinner is cancelled; onStop then cancels the running check
 * task and, with suspended false, calls UpdateChecker.start.
 */
package jp.co.velmetia.sci.iai.apl.mopiuplib.activity;

import android.app.Activity;
import android.content.DialogInterface;

final class InitializeCancelListener implements DialogInterface.OnCancelListener {

    final Activity host;
    final UpdatePackageActivity owner;

    InitializeCancelListener(UpdatePackageActivity owner, Activity host) {
        this.owner = owner;
        this.host = host;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        host.finish();
    }
}
