/*
 * Yes-button handler for InquiryDialog. It parses the dialog's url field as a URI, starts an
 * ACTION_SENDTO activity with it, then dismisses the dialog.
 */
package jp.co.velmetia.android.multi_dic.app;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class ComposeMailListener implements DialogInterface.OnClickListener
{
    ComposeMailListener (InquiryDialog owner)
    {
        mvarDialog = owner;
    }

    @Override
    public void onClick (final DialogInterface dialog, final int which)
    {
        Uri mailUri = Uri.parse(mvarDialog.url);
        Intent intent = new Intent (Intent.ACTION_SENDTO, mailUri);

        // Uses getActivity(), so the dialog must still be attached to an activity when the button
        // is clicked.
        mvarDialog.getActivity().startActivity (intent);
        mvarDialog.dismissAllowingStateLoss();
    }

    /* -------------------------------------------------------------------------
     *	Variables
     * ------------------------------------------------------------------------*/

    final InquiryDialog mvarDialog;
}
