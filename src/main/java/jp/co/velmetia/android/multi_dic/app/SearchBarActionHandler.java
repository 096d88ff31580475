package jp.co.velmetia.android.multi_dic.app;

import jp.co.velmetia.android.multi_dic.view.DrawableTouchListener;

final class SearchBarActionHandler extends DrawableTouchListener {
    final SearchBarFragment fragment;

    SearchBarActionHandler(SearchBarFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onDrawableTouched() {
        this.fragment.searchEditText.setText("");
        return true;
    }

    @Override
    public final boolean onOtherTouched() {
        // A touch is consumed when it hides the action bar for the keyboard.
        return this.fragment.scheduler.hideActionBarIfKeyboardShown();
    }
}
