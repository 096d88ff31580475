package jp.co.velmetia.android.multi_dic.app;

import android.text.Editable;
import android.text.TextWatcher;

final class SearchTextWatcher implements TextWatcher {
    final SearchBarFragment fragment;

    SearchTextWatcher(SearchBarFragment paramSearchBarFragment) {
        this.fragment = paramSearchBarFragment;
    }

    public final void afterTextChanged(Editable paramEditable) {
        this.fragment.updateCompoundDrawables();
        this.fragment.updateSearchIcon();
        this.fragment.executeSearch(false);
    }

    public final void beforeTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3) {
    }

    public final void onTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3) {
        // Empty text clears both the controller and the shown results right away, before the
        // search in afterTextChanged runs.
        if (paramCharSequence.length() == 0){
			this.fragment.searchEngine.clear();
			this.fragment.scheduler.clearResults();
        }
    }
}
