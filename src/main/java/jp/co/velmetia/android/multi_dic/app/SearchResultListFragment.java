/*
 * Shows the primary search results of the hosting activity's SearchEngine in a list and opens the
 * description screen for a tapped item. onAttach casts the activity to the callback interfaces it
 * needs. onActivityCreated then pulls the engine, start time and result list from it and wires the
 * adapter and touch listener. Because of this order, the activity must implement every cast
 * interface before any list setup can run. onResume and refreshResults only ask the existing
 * adapter to redraw.
 */
package jp.co.velmetia.android.multi_dic.app;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;

import jp.co.velmetia.android.multi_dic.R;
import jp.co.velmetia.android.multi_dic.adapter.ResultListAdapter;
import jp.co.velmetia.android.multi_dic.ui.BaseListFragment;
import jp.co.velmetia.android.multi_dic.search.SavedState;
import jp.co.velmetia.android.multi_dic.search.SearchEngine;
import jp.co.velmetia.android.multi_dic.search.SearchGroup;

/**
 * Fragment for showing the list of search results.
 */
public final class SearchResultListFragment extends BaseListFragment {
	private View.OnTouchListener touchListener;

	private HasSearchBar hasSearchBar;
	private SearchSession searchProvider;
	private SearchEngine searchEngine;
	private long searchTimestamp;
	private ArrayList<SearchGroup> results;
	/* 状態変数 results を表示すべく必要となる時限的な派生状態 */
	private ResultListAdapter resultAdapter;

	private AppConfirmerCallback callWordListener;

	/** Constructs a new SearchResultListFragment. */
	public SearchResultListFragment() { }

	/** Refreshes the current result adapter UI elements. */
	public final void refreshResults() {
		// The adapter is created in onActivityCreated, so an earlier call does nothing.
		if (this.resultAdapter != null) {
			this.resultAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Passing true shows the "searching" text in the empty view; false shows the "no candidates"
	 * text.
	 */
	public final void updateEmptyText(boolean searching) {
		Resources res = getResources();
		String str = res.getString(searching?
				R.string.searching:
					R.string.no_candidates);
		setEmptyText(str);
	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		FragmentActivity activity = getActivity();

		updateEmptyText(false);

		applyEmptyTextStyle();
		setHasOptionsMenu(true);

		// searchProvider is set in onAttach, which runs before this method, so it is non-null
		// here.
		this.searchEngine = this.searchProvider.getSearchEngine();
		this.searchTimestamp = this.searchProvider.getStartTime();
		this.results = this.searchEngine.getPrimaryResults();
		this.resultAdapter = new ResultListAdapter(activity, this.results);
		setListAdapter(this.resultAdapter);
		// The activity's touch listener goes on both the empty view and the list, so touches reach
		// it whether or not there are results. The empty view may be null, hence the check.
		View listView = getEmptyText();
		if (listView != null) {
			listView.setOnTouchListener(this.touchListener);
		}
		getListView().setOnTouchListener(this.touchListener);
	}

	@Override
	public final void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// Any interface the activity lacks makes its cast fail, and the exception is rethrown
			// with the activity's name in the message.
			this.touchListener = (View.OnTouchListener) activity;
			this.hasSearchBar = (HasSearchBar) activity;
			this.searchProvider = (SearchSession) activity;
			this.callWordListener = (AppConfirmerCallback) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnTouchListener, HasSearchBar, HasSearchScheduler, and CallWordListener");
		}
	}

	@Override
	public final void onListItemClick(ListView list, View v, int position, long id) {
		this.hasSearchBar.getSearchBar().hideKeyboard();

		// The adapter item at the tapped position is cast to SavedState to read its word's
		// dictionaryCode. setMode(1) is called on the engine before WordDescriptionsActivity
		// starts with the position, that code and the search start time.
		jp.co.velmetia.android.multi_dic.search.SavedState state = (jp.co.velmetia.android.multi_dic.search.SavedState) this.resultAdapter.getItem(position);
		this.searchEngine.setMode(1);
		WordDescriptionsActivity.startFromSchedule(getActivity(), position, state.word.dictionaryCode, this.searchTimestamp);
	}

	@Override
	public final void onPause() {
		super.onPause();
	}

	@Override
	public final void onResume() {
		super.onResume();
		// Redraws on every resume so results changed while paused are shown.
		refreshResults();
	}
}
