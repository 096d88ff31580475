/*
 * Builds a non-cancelable update confirmation dialog whose body is a WebView showing an HTML
 * asset. newInstance stores the force flag and description in the fragment arguments, and
 * onCreateDialog reads them back, so both survive fragment recreation. The hosting activity must
 * be an UpdateHostActivity, since it is cast and handed to the yes and no button listeners.
 */
package jp.co.velmetia.android.multi_dic.app;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.webkit.WebView;

import com.actionbarsherlock.app.SherlockDialogFragment;

import jp.co.velmetia.android.multi_dic.R;

/**
 * A dialog window for confirming an application update.
 */
public final class UpdateConfirmDialog extends SherlockDialogFragment {
	public static UpdateConfirmDialog newInstance(int forceFlag, String description) {
		UpdateConfirmDialog dialog = new UpdateConfirmDialog();
		Bundle args = new Bundle();
		args.putInt("FORCE_FLAG", forceFlag);
		args.putString("DESCRIPTION", description);
		dialog.setArguments(args);
		return dialog;
	}

	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		int forceFlag = getArguments().getInt("FORCE_FLAG");
		String description = getArguments().getString("DESCRIPTION");

		UpdateHostActivity activity = (UpdateHostActivity) getActivity();
		AlertDialog.Builder builder =
				new AlertDialog.Builder(getActivity());

		builder.setTitle(null);

		WebView webView = new WebView(getActivity());

		// The WebView background is white on Honeycomb and later, and black before it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			webView.setBackgroundColor(
					this.getResources().getColor(android.R.color.white));
		} else {
			webView.setBackgroundColor(
					this.getResources().getColor(android.R.color.black));
		}

		builder.setView(webView);
		builder.setCancelable(false);

		String fileName;
		// A force flag of 1 picks the forced-update page; any other value picks the normal one.
		switch (forceFlag) {
		case 1:
			fileName = "confirm_force_update.html";
			break;
		default:
			fileName = "confirm_update.html";
		}

		// The description fills the page's format placeholder, and confirm.css is added through
		// CssLoader. The asset base URL lets relative references in the page resolve to bundled
		// assets.
		webView.loadDataWithBaseURL(
				"file:///android_asset/",
				CssLoader.withStyleSheets(
						String.format(CssLoader.readAsset(fileName), description),
						new String[] {"confirm.css"}),
						"text/html", "utf-8", fileName);

		builder.setPositiveButton(R.string.yes, 
				new UpdateConfirmListener(this, activity));
		builder.setNegativeButton(R.string.no, 
				new UpdateCancelListener(this, forceFlag, activity));
		builder.setOnKeyListener(new UpdateKeyListener(this));
		return builder.create();
	}
}
