package jp.co.velmetia.android.multi_dic.app;

import android.view.KeyEvent;
import android.view.View;

final class SearchKeyListener implements View.OnKeyListener {
    final SearchBarFragment fragment;

    SearchKeyListener(SearchBarFragment paramSearchBarFragment) {
        this.fragment = paramSearchBarFragment;
    }

    public final boolean onKey(View paramView, int paramInt, KeyEvent paramKeyEvent) {
        switch(paramKeyEvent.getAction()) {
        default:
            return false;
        case 0:
            return false;
        case 1:
            // 66 is KeyEvent.KEYCODE_ENTER; the search runs on key up (action 1) only, and key
            // down is ignored.
            if (paramInt == 66) {
                this.fragment.executeSearch(true);
                return true;
            }
        }
        return false;
    }
}
