/*
 * Finishes the activity when the network error dialog's neutral button is pressed, after which
 * onStop, seeing suspended false, calls UpdateChecker.start.
 */
package jp.co.velmetia.sci.iai.apl.mopiuplib.activity;

import android.app.Activity;
import android.content.DialogInterface;

final class NetworkErrorOkListener implements DialogInterface.OnClickListener {
    final Activity host;
    final UpdatePackageActivity owner;

    NetworkErrorOkListener(UpdatePackageActivity owner, Activity host) {
        this.owner = owner;
        this.host = host;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        host.finish();
    }

}
