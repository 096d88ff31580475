/*
 * Dismisses the update dialog and then tells the host to start the app update.
 */
package jp.co.velmetia.android.multi_dic.app;

import android.content.DialogInterface;

/**
 * Yes on the update dialog: hands over to the updater.
 */
final class UpdateConfirmListener implements DialogInterface.OnClickListener {
	private final UpdateConfirmDialog dialog;
	private final UpdateHostActivity host;

	UpdateConfirmListener(UpdateConfirmDialog dialog, UpdateHostActivity host) {
		this.dialog = dialog;
		this.host = host;
	}

	@Override
	public final void onClick(DialogInterface d, int which) {
		// The dialog is dismissed first, so it is already gone when the host starts the update.
		dialog.dismiss();
		host.onStartAppUpdate();
	}
}
