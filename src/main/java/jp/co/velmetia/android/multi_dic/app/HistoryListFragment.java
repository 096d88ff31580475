/*
 * Lists recent input history from a cursor loader, and runs a search for an entry when it is
 * tapped. The host activity must be both a touch listener and a search bar host; onAttach checks
 * both, and onActivityCreated attaches that touch listener to the list and its empty view. The
 * loader restarts on every resume, and the adapter swaps in each new cursor and drops it on reset.
 */
package jp.co.velmetia.android.multi_dic.app;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import jp.co.velmetia.android.multi_dic.R;
import jp.co.velmetia.android.multi_dic.adapter.HistoryAdapter;
import jp.co.velmetia.android.multi_dic.data.manager.InputHistoryManager;
import jp.co.velmetia.android.multi_dic.data.model.HistoryRecord;
import jp.co.velmetia.android.multi_dic.ui.BaseListFragment;
import jp.co.velmetia.android.multi_dic.loader.RecentHistoryLoader;

public final class HistoryListFragment extends BaseListFragment implements LoaderManager.LoaderCallbacks<Cursor>, AdapterView.OnItemLongClickListener {

	/**タッチイベント. */
	private View.OnTouchListener touchListener;

	/** 検索バー ホスト. */
	private HasSearchBar searchBarHost;

	/** 履歴アダプター. */
	private HistoryAdapter adapter;

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		FragmentActivity context = getActivity();
		ListView list = getListView();

		setEmptyText(getResources().getString(R.string.no_input_history));
		applyEmptyTextStyle();
		setHasOptionsMenu(true);
		adapter = new HistoryAdapter(context);
		setListAdapter(adapter);
		// 履歴用のタッチリスナーを設定.
		View emptyView = getEmptyText();
		// The empty view is wired only when present.
		if (emptyView != null) {
			emptyView.setOnTouchListener(touchListener);
		}
		list.setOnTouchListener(touchListener);
		// Long presses go to this fragment's own handler, which consumes them.
		list.setOnItemLongClickListener(this);
	}

	@Override
	public final void onAttach(Activity activity) {

		super.onAttach(activity);

		try {
			// Both casts share one try, so a host missing either interface fails with the same
			// message.
			touchListener = (View.OnTouchListener) activity;
			searchBarHost = (HasSearchBar) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() +
					" must implement the interfaces; OnTouchListener and HasSearchBar");// NON-NLS
		}
	}

	@Override
	public final Loader<Cursor> onCreateLoader(int id, Bundle args) {
		return new RecentHistoryLoader(getActivity());
	}

	@Override
	public final void onDestroyView() {
		// The adapter is detached before the base class tears down the view.
		setListAdapter(null);
		super.onDestroyView();
	}

	@Override
	public final boolean onItemLongClick(AdapterView<?> parent, View view, int position,
			long id) {
		// ロングクリック時に何もしない。
		return true;
	}

	@Override
	public final void onListItemClick(ListView l, View v, int position, long id) {
		InputHistoryManager ihm = InputHistoryManager.getInstance();
		HistoryRecord rec = null;
		// The tapped row id is queried again from the history table; if no row comes back, rec
		// stays null and the tap does nothing.
		Cursor rc = ihm.historyDao.queryById(id);
		if(rc.moveToNext()) {
			rec = new HistoryRecord();
			rec.id = rc.getLong(rc.getColumnIndex("_id"));
			rec.name = rc.getString(rc.getColumnIndex("name"));
			rec.time = rc.getLong(rc.getColumnIndex("time"));
		}
		// The cursor is closed whether or not a row was found.
		rc.close();
		if (rec != null) {
			SearchBarFragment bar = searchBarHost.getSearchBar();
			bar.setSearchText(rec.name);
			bar.executeSearch(false);
		}
	}

	@Override
	public final void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		adapter.swapCursor(cursor);
	}

	@Override
	public final void onLoaderReset(Loader<Cursor> loader) {
		adapter.swapCursor(null);
	}

	@Override
	public final void onPause() {
		super.onPause();
	}

	@Override
	public final void onResume() {
		super.onResume();
		// restartLoader discards the previous load and queries again, so each resume shows fresh
		// history.
		getLoaderManager().restartLoader(0, null, this);
	}
}
