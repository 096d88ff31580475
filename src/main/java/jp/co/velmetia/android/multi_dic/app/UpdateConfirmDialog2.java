/*
 * Dialog asking whether to update the index database, shown by UpdateButtonClickListener. Its
 * inflated layout carries a skip checkbox wired to SkipCheckListener, OK goes to
 * ConfirmUpdateListener, and cancel goes to CancelUpdateListener.
 */
package jp.co.velmetia.android.multi_dic.app;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

import jp.co.velmetia.android.multi_dic.R;

public final class UpdateConfirmDialog2 extends DialogFragment {

    public static UpdateConfirmDialog2 newInstance() {
        return new UpdateConfirmDialog2();
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        View confirmDialog = LayoutInflater.from(getActivity()).inflate(R.layout.confirm_dialog, null);

        CheckBox chk = (CheckBox) confirmDialog.findViewById(R.id.skip);
        // The box starts unchecked each time the dialog is built; the preference changes only when
        // the user toggles it.
        chk.setChecked(false);

        chk.setOnCheckedChangeListener(new SkipCheckListener(this));
        // Releases before Honeycomb give the checkbox text a fixed light grey, 0xFFEEEEEE; newer
        // releases keep the layout's own color.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            chk.setTextColor(0xFFEEEEEE);
        }

        builder.setView(confirmDialog);
        builder.setTitle(getResources().getString(R.string.confirm_of_updating_index_database_title));
        // The message string is parsed as HTML, so markup in the resource is rendered.
        builder.setMessage(Html.fromHtml(getResources().getString(R.string.confirm_of_updating_index_database_message)));

        builder.setPositiveButton(getResources().getString(R.string.ok), new ConfirmUpdateListener(this));
        builder.setNegativeButton(getResources().getString(R.string.cancel), new CancelUpdateListener(this));

        return builder.create();
    }
}
