package jp.co.velmetia.android.multi_dic.app;

import android.content.DialogInterface;

final class DismissListener implements DialogInterface.OnClickListener
{
    DismissListener (InquiryDialog owner)
    {
        mvarDialog = owner;
    }

    @Override
    public void onClick (DialogInterface p1, int p2)
    {
        mvarDialog.dismissAllowingStateLoss();
    }

    /* -------------------------------------------------------------------------
     *	Variables
     * ------------------------------------------------------------------------*/

    final InquiryDialog mvarDialog;
}
