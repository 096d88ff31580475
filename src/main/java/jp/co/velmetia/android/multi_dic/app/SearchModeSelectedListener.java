/*
 * Spinner listener that maps the chosen position through getOptionFlag, keeps the result on the
 * fragment and persists it with setGeneralSearchOption. The engine's cached key is cleared, and
 * the search is rerun non-explicitly only when the engine already has results.
 */
package jp.co.velmetia.android.multi_dic.app;

import android.view.View;

import com.actionbarsherlock.internal.widget.IcsAdapterView;

final class SearchModeSelectedListener implements IcsAdapterView.OnItemSelectedListener {
    final SearchBarFragment fragment;

    SearchModeSelectedListener(SearchBarFragment fragment) {
        this.fragment = fragment;
    }

    public final void onItemSelected(IcsAdapterView<?> parent, View view, int position, long id) {
        this.fragment.searchOption = SearchBarFragment.getOptionFlag(position);
        AppPreferences.setGeneralSearchOption(this.fragment.searchOption);
        this.fragment.searchEngine.clearCachedKey();
        if (this.fragment.searchEngine.hasResults())
            this.fragment.executeSearch(false);
    }

    public final void onNothingSelected(IcsAdapterView<?> parent) {
    }
}
