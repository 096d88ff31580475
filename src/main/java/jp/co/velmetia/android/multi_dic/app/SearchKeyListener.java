package jp.co.velmetia.android.multi_dic.app;

import android.view.KeyEvent;
import android.view.View;

final class SearchKeyListener implements View.OnKeyListener {
    final SearchBarFragment fragment;

    SearchKeyListener(SearchBarFragment fragment) {
        this.fragment = fragment;
    }

    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        switch(event.getAction()) {
        default:
            return false;
        case 0:
            return false;
        case 1:
            // 66 is KeyEvent.KEYCODE_ENTER; the search runs on key up (action 1) only, and key
            // down is ignored.
            if (keyCode == 66) {
                this.fragment.executeSearch(true);
                return true;
            }
        }
        return false;
    }
}
