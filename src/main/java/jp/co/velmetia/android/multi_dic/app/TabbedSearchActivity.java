/*
 * Base activity for a three-page search screen whose pages share one search engine. onCreate
 * records a start time and acquires the engine from SearchCache under it, and onDestroy releases
 * it under the same time, so the two stay paired. Search callbacks move the pager to the shelf
 * list or the hit page, depending on isFromHits, and drive those fragments and the action bar
 * progress. Subclasses provide the search bar and the pager.
 */
package jp.co.velmetia.android.multi_dic.app;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.actionbarsherlock.app.SherlockDialogFragment;
import com.devkit.android.util.ActivityHelper;

import jp.co.velmetia.android.multi_dic.search.SearchCache;
import jp.co.velmetia.android.multi_dic.search.SearchCallback;
import jp.co.velmetia.android.multi_dic.search.SearchEngine;
import jp.co.velmetia.android.multi_dic.util.MenuKeyHandler;

public abstract class TabbedSearchActivity
extends AnalyticsActivity
implements View.OnTouchListener,
		SearchSession, HasSearchBar, SearchScheduler, SearchCallback {

	/**
	 * Acquired in onCreate and handed back to the cache in onDestroy.
	 */
	protected SearchEngine searchEngine;
	/**
	 * Creation time in milliseconds; it identifies this activity's engine to SearchCache.
	 */
	protected long startTime;

	@Override
	public abstract SearchBarFragment getSearchBar();
	protected abstract ViewPager getViewPager();

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The search bar sees every result before the base class does.
		getSearchBar().handleActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startTime = System.currentTimeMillis();
		searchEngine = SearchCache.acquire(startTime);
	}

	@Override
	protected void onDestroy() {
		// A dialog shown under the tag "dialog", such as the update prompt, is dismissed so it
		// does not outlive the activity.
		SherlockDialogFragment dialog = (SherlockDialogFragment)
				getSupportFragmentManager().findFragmentByTag("dialog");// NON-NLS
		if(dialog != null) {
			dialog.dismiss();
		}
		SearchCache.release(startTime);
		super.onDestroy();
	}

	@Override
	public boolean onKeyUp (int keyCode, KeyEvent event) {
		// The menu key handler gets the first chance; the base class runs only if the handler
		// declines.
		if (MenuKeyHandler.handleMenuKey (this, keyCode, event)
				|| super.onKeyUp (keyCode, event)) {
			return true;
		}
		return false;
	}

	@Override
	protected void onPause() {
		// Leaving the screen cancels any running search.
		searchEngine.cancelSearch();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Progress is recomputed on resume, since the engine's state can change while the activity
		// is paused.
		updateProgress();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		ActivityHelper.hideSoftKeyboard(this);
		// Returning false hides the keyboard without consuming the touch, so the touched view
		// still handles it.
		return false;
	}

	private SearchResultFragment findHitsFragment() {
		// This tag must match the one FragmentPagerAdapter gives page 2 of the pager, or the
		// lookup returns null.
		String tag = "android:switcher:" + getViewPager().getId()
				+ ":" + 2;
		return (SearchResultFragment) getSupportFragmentManager()
				.findFragmentByTag(tag);
	}

	/**
	 * Same tag scheme for page 1; null if that page has not been created.
	 */
	private SearchResultListFragment findShelfFragment() {
		String tag = "android:switcher:" + getViewPager().getId()
				+ ":" + 1;
		return (SearchResultListFragment) getSupportFragmentManager()
				.findFragmentByTag(tag);
	}

	//// ProgressState
	private void updateProgress() {
		// The bar restarts at zero and stays visible only while the engine reports state 3.
		setSupportProgress(0);
		setSupportProgressBarVisibility(
				searchEngine.getState() == 3);
	}
	// SearchCallback
	@Override
	public final void onItemsReady(int progress, boolean isFromHits) {
		if(isFromHits) {
			// The progress is in percent and the bar's full value is 10000; for example, 5 gives
			// 500.
			setSupportProgress(progress * 100);
			findHitsFragment().refreshAdapter();
		} else {
			// Shelf results carry no progress; only the list is refreshed.
			findShelfFragment().refreshResults();
		}
	}

	@Override
	public final void onSearchStarted(boolean isFromHits) {
		updateProgress();
		if(isFromHits) {
			// A hit search starts the bar at a fixed 128.
			setSupportProgress(128);
		}
		ViewPager pager =  getViewPager();
		if(isFromHits) {
			pager.setCurrentItem(2);
			findHitsFragment().showEmptyMessage(true);
		} else {
			pager.setCurrentItem(1);
			findShelfFragment().updateEmptyText(true);
		}
	}

	@Override
	public final void onSearchFinished(boolean isFromHits) {
		updateProgress();
		if(isFromHits) {
			SearchResultFragment frag = findHitsFragment();
			// The empty message is turned off before the final refresh.
			frag.showEmptyMessage(false);
			frag.refreshAdapter();
		} else {
			SearchResultListFragment frag = findShelfFragment();
			frag.updateEmptyText(false);
			frag.refreshResults();
		}
	}

	@Override
	public final void onSearchCancelled(boolean hits) {
		// A cancel clears the waiting message on the page that ran the search, without refreshing
		// results.
		updateProgress();
		if(hits) {
			findHitsFragment().showEmptyMessage(false);
		} else {
			findShelfFragment().updateEmptyText(false);
		}
	}

	// SearchSession
	@Override
	public final SearchEngine getSearchEngine() {
		return searchEngine;
	}

	@Override
	public final long getStartTime() {
		return startTime;
	}

	@Override
	public final void clearResults() {
		ViewPager pager = getViewPager();
		// Only the pager returns to the history page; the result pages are not cleared here.
		pager.setCurrentItem(0);
	}
}
