/*
 * Finishes the activity when the result-258 error dialog is cancelled; suspended was set true
 * before it appeared, so onStop calls UpdateChecker.cancelNotification instead of start.
 */
package jp.co.velmetia.sci.iai.apl.mopiuplib.activity;

import android.app.Activity;
import android.content.DialogInterface;

final class UnlessUpdateCancelListener implements DialogInterface.OnCancelListener {

    final Activity host;
    final UpdatePackageActivity owner;

    UnlessUpdateCancelListener(UpdatePackageActivity owner, Activity host) {
        this.owner = owner;
        this.host = host;
    }

    @Override
    public final void onCancel(final DialogInterface dialog) {
        host.finish();
    }
}
