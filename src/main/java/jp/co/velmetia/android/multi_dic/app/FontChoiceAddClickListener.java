/*
 * Closes the font dialog and opens the in-app browser on a font page bundled with the app, titled
 * with the font string.
 */
package jp.co.velmetia.android.multi_dic.app;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.common.util.io.FileUtils;

import jp.co.velmetia.android.multi_dic.R;

final class FontChoiceAddClickListener implements View.OnClickListener {

	final FontChoiceDialogFragment fragment;
	private final Dialog dialog;
	FontChoiceAddClickListener(FontChoiceDialogFragment fragment, Dialog dialog) {
		this.fragment = fragment;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		// The dialog is dismissed first so it is not left open behind the browser.
		dialog.dismiss();

		Activity activity = fragment.getActivity();

		MopitaBrowserActivity.start(activity,
				FileUtils.appendSeparator("file:///android_asset/") + activity.getResources().getString(R.string.font_html), //$NON-NLS-1$
				fragment.getResources().getString(R.string.font));
	}
}
