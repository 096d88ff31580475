/*
 * Finishes the activity from the result-258 error dialog's neutral button; since suspended is true
 * there, onStop cancels the notification rather than restarting the check.
 */
package jp.co.velmetia.sci.iai.apl.mopiuplib.activity;

import android.app.Activity;
import android.content.DialogInterface;

final class UnlessUpdateOkListener implements DialogInterface.OnClickListener {

    final Activity host;
    final UpdatePackageActivity owner;

    UnlessUpdateOkListener(UpdatePackageActivity owner, Activity host) {
        this.owner = owner;
        this.host = host;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        host.finish();
    }
}
