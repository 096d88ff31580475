/*
 * A dialog button listener that dismisses the held DeleteConfirmDialog, whatever the button and
 * whatever DialogInterface it is passed.
 */
package jp.co.velmetia.android.multi_dic.app;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {

	final DeleteConfirmDialog dialog;

	DismissClickListener(DeleteConfirmDialog dialog) {
		super();
		this.dialog = dialog;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		this.dialog.dismiss();
	}
}
