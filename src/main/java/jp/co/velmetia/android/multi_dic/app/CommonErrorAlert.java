/*
 * Built only through newInstance, which puts the message in the arguments bundle under MESSAGE.
 * onCreateDialog reads it back from there, so the text is still present when the system recreates
 * the fragment.
 */
package jp.co.velmetia.android.multi_dic.app;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import jp.co.velmetia.android.multi_dic.R;

/**
 * An error message with an OK button that closes it.
 */
public final class CommonErrorAlert extends DialogFragment {
	public static CommonErrorAlert newInstance(String message) {
		CommonErrorAlert alert = new CommonErrorAlert();
		Bundle args = new Bundle();
		args.putString("MESSAGE", message);
		alert.setArguments(args);
		return alert;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(getActivity())
				.setMessage(getArguments().getString("MESSAGE"))
				.setPositiveButton(R.string.ok, null)
				.create();
	}
}
