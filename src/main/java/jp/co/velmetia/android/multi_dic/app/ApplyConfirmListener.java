/*
 * Asks the user to confirm a new choice in one ListPreference, matched by its key. When the
 * PreferenceBinding reports that the chosen value differs from the current setting, it shows a
 * yes/no dialog. Yes goes to RestartConfirmListener, and no goes to CancelApplyListener, which
 * puts the shown index back.
 */
package jp.co.velmetia.android.multi_dic.app;

import android.app.AlertDialog;
import android.preference.ListPreference;
import android.preference.Preference;

import jp.co.velmetia.android.multi_dic.R;

final class ApplyConfirmListener implements Preference.OnPreferenceChangeListener
{
    /**
     * The owner supplies the dialog's context and stays package-visible so that
     * RestartConfirmListener can finish and restart it.
     */
    ApplyConfirmListener
    (
        final MainPreferenceActivity owner,
        final String				 key,
        final PreferenceBinding      binding,
        final ListPreference         preference
    )
    {
        mvarActivity 	= owner;
        mvarKey			= key;
        mvarBinding 	= binding;
        mvarPreference 	= preference;
    }

    @Override
    public boolean onPreferenceChange (Preference preference, Object newValue)
    {
        final String indexString = (String) newValue;
        boolean result = false;

        // A change to any other key returns false, so the framework rejects that change.
        if (preference.getKey().equals (mvarKey))
        {
            // Picking the value already in effect skips the dialog, but the change is still
            // accepted below.
            if (!mvarBinding.isSelected (indexString))
            {
                final AlertDialog.Builder dialog = new AlertDialog.Builder (mvarActivity);

                dialog.setTitle               (MainPreferenceActivity.getResourceString (mvarActivity, R.string.appearance_apply_format));
                dialog.setPositiveButton      (MainPreferenceActivity.getResourceString (mvarActivity, R.string.yes), new RestartConfirmListener (this));
                dialog.setNegativeButton      (MainPreferenceActivity.getResourceString (mvarActivity, R.string.no), new CancelApplyListener (this, mvarBinding, mvarPreference));
                dialog.create().show();
            }

            // Returning true lets the framework store the new value at once, before the user
            // answers the dialog.
            result = true;
        }

        return result;
    }

    /* -------------------------------------------------------------------------
     *	Variables
     * ------------------------------------------------------------------------*/

    final MainPreferenceActivity mvarActivity;

    private final PreferenceBinding mvarBinding;
    private final ListPreference    mvarPreference;
    private final String            mvarKey;
}
