/*
 * Builds the confirm-before-close dialog that the page's close request shows while confirmation is
 * enabled. Its custom view holds a skip checkbox wired to SkipCheckListener, and its only button
 * runs CloseClickListener, which marks all notifications read and finishes the activity.
 */
package jp.co.velmetia.android.multi_dic.notification;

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

public final class ConfirmCloseDialog extends DialogFragment {
	/**
	 * Takes no arguments, so there is no bundle to restore.
	 */
	public static ConfirmCloseDialog newInstance() {
		return new ConfirmCloseDialog();
	}

	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		
		// The checkbox starts unchecked each time the dialog is built, so the stored preference
		// changes only when the user toggles it here.
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		View view = inflater.inflate(R.layout.confirm_dialog, null);
		CheckBox box = (CheckBox) view.findViewById(R.id.skip);
		box.setChecked(false);
		box.setOnCheckedChangeListener(new SkipCheckListener(this));
		// The text colour override applies only below API level 11.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			box.setTextColor(0xFFEEEEEE);
		}
		builder.setView(view);
		// The message string is parsed as HTML, so the resource may carry markup.
		builder.setMessage(Html.fromHtml(getResources().getString(R.string.confirm_of_closing_notifications)));
		builder.setPositiveButton(getResources().getString(R.string.ok), new CloseClickListener(this));
		

		return builder.create();
	}
}
