package jp.co.velmetia.android.multi_dic.app;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;

import com.actionbarsherlock.app.SherlockDialogFragment;

/**
 * Modal progress dialog whose message is kept in the arguments so it survives recreation.
 */
public final class ProgressDialogFragment extends SherlockDialogFragment {

	public static ProgressDialogFragment newInstance(String message) {
		ProgressDialogFragment f = new ProgressDialogFragment();
		Bundle arfs = new Bundle();
		arfs.putString("MESSAGE", message);
		f.setArguments(arfs);
		return f;
	}

	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		String message = getArguments().getString("MESSAGE");
		ProgressDialog dlg = new ProgressDialog(getActivity());
		dlg.setMessage(message);
		dlg.setIndeterminate(true);
		// The user cannot dismiss it; the host has to close it. The fragment's own flag is the one
		// it applies to its dialog.
		setCancelable(false);
		return dlg;
	}
}
