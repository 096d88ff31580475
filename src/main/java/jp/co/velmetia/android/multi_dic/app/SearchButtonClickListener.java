/*
 * Search button handler whose action depends on the engine state. In states 0, 1 and 2 it runs an
 * explicit search when the box has text and otherwise starts the result handler. In state 3 it
 * cancels the search and shows a short toast, and any other state does nothing.
 */
package jp.co.velmetia.android.multi_dic.app;

import android.view.View;
import android.widget.Toast;

import jp.co.velmetia.android.multi_dic.R;

final class SearchButtonClickListener implements View.OnClickListener {
    final SearchBarFragment fragment;

    SearchButtonClickListener(SearchBarFragment fragment) {
        this.fragment = fragment;
    }

    public final void onClick(View v) {
        switch (this.fragment.searchEngine.getState()) {
        case 0:
        case 1:
        case 2:
            if (this.fragment.searchEditText.length() > 0) {
                this.fragment.executeSearch(true);
                return;
            }
            this.fragment.resultHandler.start();
            return;
        case 3:
            this.fragment.searchEngine.cancelSearch();
            Toast.makeText(this.fragment.getActivity(), this.fragment.getResources().getString(R.string.stop_searching), Toast.LENGTH_SHORT).show();
            return;
        }
    }
}
