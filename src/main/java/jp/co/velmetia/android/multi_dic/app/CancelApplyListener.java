/*
 * Handles the no button of the dialog that ApplyConfirmListener builds. It undoes the on-screen
 * selection the user just made by having the binding set the preference's index again.
 */
package jp.co.velmetia.android.multi_dic.app;

import android.content.DialogInterface;
import android.preference.ListPreference;

final class CancelApplyListener implements DialogInterface.OnClickListener
{
    CancelApplyListener
    (
        final ApplyConfirmListener owner,
        final PreferenceBinding    binding,
        final ListPreference       preference
    )
    {
        mvarParent 		= owner;
        mvarBinding 	= binding;
        mvarPreference 	= preference;
    }

    @Override
    public void onClick (final DialogInterface dialog, final int which)
    {
        // The index comes from the binding's current setting, not from the rejected value, so the
        // list shows the earlier choice again.
        mvarBinding.applyIndex (mvarPreference);
    }

    /* -------------------------------------------------------------------------
     *	Variables
     * ------------------------------------------------------------------------*/

    final  ApplyConfirmListener mvarParent;
    private final PreferenceBinding mvarBinding;
    private final ListPreference    mvarPreference;
}
