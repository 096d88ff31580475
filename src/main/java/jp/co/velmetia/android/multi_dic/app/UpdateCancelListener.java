package jp.co.velmetia.android.multi_dic.app;

import android.content.DialogInterface;

/**
 * No on the update dialog: a forced update closes the app, otherwise the start goes on.
 */
final class UpdateCancelListener implements DialogInterface.OnClickListener {
	private final UpdateConfirmDialog dialog;
	private final int forceFlag;
	private final UpdateHostActivity host;

	UpdateCancelListener(UpdateConfirmDialog dialog, int forceFlag, UpdateHostActivity host) {
		this.dialog = dialog;
		this.forceFlag = forceFlag;
		this.host = host;
	}

	@Override
	public final void onClick(DialogInterface d, int which) {
		// Dismissed first on both paths.
		dialog.dismiss();
		// Only a flag of exactly 1 forces the close; any other value lets the start go on.
		if (forceFlag == 1) {
			host.onCancel();
		} else {
			host.onRetryIndexUpdate();
		}
	}
}
