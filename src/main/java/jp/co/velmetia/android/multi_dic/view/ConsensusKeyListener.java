/*
 * Key listener for the consensus dialog that consumes the search and back keys, so neither key can
 * close the dialog or get past it.
 */
package jp.co.velmetia.android.multi_dic.view;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class ConsensusKeyListener implements DialogInterface.OnKeyListener {

    final ConsensusDialogFragment fragment;

    ConsensusKeyListener(ConsensusDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        boolean ret = false;
        // Returning true marks the key as handled; every other key returns false and gets the
        // dialog's default handling.
        switch (keyCode) {
        case KeyEvent.KEYCODE_SEARCH:
        case KeyEvent.KEYCODE_BACK:
            ret = true;
            break;
        default:
            break;
        }
        return ret;
    }
}
