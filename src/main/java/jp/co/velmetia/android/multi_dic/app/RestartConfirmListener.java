/*
 * Yes-button handler of the dialog raised by ApplyConfirmListener. It finishes the preference
 * activity, resets the ThemeUtils caches and restarts the application through
 * MainPreferenceActivity.
 */
package jp.co.velmetia.android.multi_dic.app;

import android.content.DialogInterface;

final class RestartConfirmListener implements DialogInterface.OnClickListener
{
    RestartConfirmListener (ApplyConfirmListener owner)
    {
        mvarParent = owner;
    }

    @Override
    public void onClick (final DialogInterface dialog, final int which)
    {
        mvarParent.mvarActivity.finish();

        // Caches are reset before the restart so the restarted app does not reuse values built
        // under the old setting.
        ThemeUtils.resetCaches();
        MainPreferenceActivity.restartApplication(mvarParent.mvarActivity);
    }

    /* -------------------------------------------------------------------------
     *	Variables
     * ------------------------------------------------------------------------*/

    final ApplyConfirmListener mvarParent;
}
