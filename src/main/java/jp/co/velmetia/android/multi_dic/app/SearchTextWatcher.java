/*
 * Watches the search box. After each edit it refreshes the compound drawables and the search icon,
 * then runs a non-explicit search. When the text becomes empty, onTextChanged, which fires before
 * afterTextChanged, first clears the engine and the scheduler's results.
 */
package jp.co.velmetia.android.multi_dic.app;

import android.text.Editable;
import android.text.TextWatcher;

final class SearchTextWatcher implements TextWatcher {
    final SearchBarFragment fragment;

    SearchTextWatcher(SearchBarFragment fragment) {
        this.fragment = fragment;
    }

    public final void afterTextChanged(Editable s) {
        this.fragment.updateCompoundDrawables();
        this.fragment.updateSearchIcon();
        this.fragment.executeSearch(false);
    }

    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s.length() == 0){
			this.fragment.searchEngine.clear();
			this.fragment.scheduler.clearResults();
        }
    }
}
