/*
 * A confirmation dialog that asks whether to send an inquiry mail. newInstance stores a mailto URL
 * in the arguments, and onCreateDialog copies it into the package-visible url field.
 * ComposeMailListener reads that field on yes, and DismissListener only closes the dialog on no.
 */
package jp.co.velmetia.android.multi_dic.app;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import com.actionbarsherlock.app.SherlockDialogFragment;

import jp.co.velmetia.android.multi_dic.R;

public final class InquiryDialog extends SherlockDialogFragment
{
    public static InquiryDialog newInstance(final String url)
    {
        final InquiryDialog dialog = new InquiryDialog();
        final Bundle args = new Bundle();

        args.putString("URL", url);
        dialog.setArguments(args);

        return dialog;
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState)
    {
        // Arguments must have been set through newInstance; otherwise getArguments returns null
        // and the next line throws.
        Bundle b = getArguments();

        // The URL is read again on each creation, so the field is filled after the fragment is
        // recreated.
        url = b.getString("URL");

        final AlertDialog.Builder builder = new AlertDialog.Builder (getActivity());

        builder.setIcon           (R.drawable.ic_home);
        builder.setTitle          (getResources().getString (R.string.confirm));
        builder.setMessage        (getResources().getString (R.string.inquiry_message));
        builder.setPositiveButton (getResources().getString (R.string.yes), new ComposeMailListener (this));
        builder.setNegativeButton (getResources().getString (R.string.no), new DismissListener (this));

        return builder.create();
    }

    /* -------------------------------------------------------------------------
     *	Variables
     * ------------------------------------------------------------------------*/

    String url;
}
