package jp.co.velmetia.android.multi_dic.app;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Consumes Back and Search so they cannot dismiss the update dialog; other keys are passed on.
 */
final class UpdateKeyListener implements DialogInterface.OnKeyListener {
	final UpdateConfirmDialog dialog;

	UpdateKeyListener(UpdateConfirmDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final boolean onKey(DialogInterface d, int keyCode, KeyEvent event) {
		// Returning true consumes the key, so Back and Search never reach the dialog; for any
		// other key, false leaves it to the dialog.
		return keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_BACK;
	}
}
