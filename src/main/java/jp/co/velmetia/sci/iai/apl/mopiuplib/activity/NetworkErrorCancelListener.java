/*
 * Finishes the activity when the network error dialog is cancelled; suspended is false on this
 * path, so onStop calls UpdateChecker.start after closing the dialog.
 */
package jp.co.velmetia.sci.iai.apl.mopiuplib.activity;

import android.app.Activity;
import android.content.DialogInterface;

final class NetworkErrorCancelListener implements DialogInterface.OnCancelListener {
    final Activity host;
    final UpdatePackageActivity owner;

    NetworkErrorCancelListener(UpdatePackageActivity owner, Activity host) {
        this.owner = owner;
        this.host = host;
    }

    @Override
    public final void onCancel(final DialogInterface dialog) {
        host.finish();
    }
}
