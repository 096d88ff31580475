/*
 * Key listener for the search box that runs an explicit search, executeSearch(true), when Enter is
 * released, and consumes that event. Every other key or action returns false, so the view's normal
 * key handling continues.
 */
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
        case KeyEvent.ACTION_DOWN:
            return false;
        case KeyEvent.ACTION_UP:
            // The search runs on key up only, and key down is ignored.
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                this.fragment.executeSearch(true);
                return true;
            }
        }
        return false;
    }
}
