/*
 * Handles the confirm dialog's OK button by marking every notification read and closing the
 * notification list.
 */
package jp.co.velmetia.android.multi_dic.notification;

import android.content.DialogInterface;

final class CloseClickListener implements DialogInterface.OnClickListener {
	CloseClickListener(ConfirmCloseDialog dialog) {
		this.dialog = dialog;
	}

	final ConfirmCloseDialog dialog;

	@Override
	public final void onClick(DialogInterface dialogInterface, int i) {
		// Order is dismiss the dialog, save the read flags, then finish the activity hosting the
		// dialog.
		dialog.dismiss();
		NotificationSync.markAllRead();
		dialog.getActivity().finish();
	}
}
