/*
 * No-button handler for InquiryDialog. It only closes the dialog, allowing state loss so the click
 * still works after the activity's state has been saved.
 */
package jp.co.velmetia.android.multi_dic.app;

import android.content.DialogInterface;

final class DismissListener implements DialogInterface.OnClickListener
{
    DismissListener (InquiryDialog owner)
    {
        mvarDialog = owner;
    }

    @Override
    public void onClick (DialogInterface dialog, int which)
    {
        mvarDialog.dismissAllowingStateLoss();
    }

    /* -------------------------------------------------------------------------
     *	Variables
     * ------------------------------------------------------------------------*/

    final InquiryDialog mvarDialog;
}
