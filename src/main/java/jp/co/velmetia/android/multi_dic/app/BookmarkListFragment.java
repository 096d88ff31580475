/*
 * Lists the bookmarks of the tag named "__defaulthistory__", newest update first, through a cursor
 * loader that is restarted on every resume and on each reloadBookmarks call. A long press starts
 * an action mode with a callback built from this fragment, checks the pressed row and recomputes
 * the check state. While the adapter reports selection mode, taps are ignored; otherwise a tap
 * records the dictionary's access time and opens the word's description. updateCheckState tells
 * the hosting HistoriesActivity whether every row is checked, and when the any-checked flag flips
 * it posts a task that invalidates the action mode. The host must be a SherlockFragmentActivity, a
 * HistoriesActivity and an ActionModeListener, since the code casts it to each.
 */
package jp.co.velmetia.android.multi_dic.app;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.ActionMode;

import jp.co.velmetia.android.multi_dic.R;
import jp.co.velmetia.android.multi_dic.adapter.BookmarkCursorAdapter;
import jp.co.velmetia.android.multi_dic.adapter.BookmarkSelectionListener;
import jp.co.velmetia.android.multi_dic.data.manager.BookmarkManager;
import jp.co.velmetia.android.multi_dic.data.manager.DictionaryManager;
import jp.co.velmetia.android.multi_dic.data.manager.TagManager;
import jp.co.velmetia.android.multi_dic.data.model.Bookmark;
import jp.co.velmetia.android.multi_dic.ui.BaseListFragment;
import jp.co.velmetia.android.multi_dic.loader.WordCursorLoader;

public class BookmarkListFragment extends BaseListFragment implements LoaderCallbacks<Cursor>, OnItemLongClickListener,
        BookmarkSelectionListener {

    /**
     * A null limit lets the loader query return every bookmark.
     */
    static final String limit = null;

    /**
     * Created in onActivityCreated, so it is null before that callback has run.
     */
    BookmarkCursorAdapter adapter;

    /**
     * The host activity, cast in onAttach; it is kept here but not called in this class.
     */
    ActionModeListener listener;

    /**
     * Last computed "at least one row is checked" value; the action mode is invalidated only when
     * this changes.
     */
    boolean anyChecked;
    /**
     * Set by startSelectionMode and read by InvalidateActionModeTask, which skips the invalidate
     * while it is null.
     */
    ActionMode actionMode;

    private BookmarkActionModeCallback actionModeCallback;
    /**
     * A single runnable reused for every post, so posting again only queues another run of the
     * same task.
     */
    private Runnable invalidateTask = new InvalidateActionModeTask(this);

    @Override
    public final void onSelectionRefresh() {
        updateCheckState();
    }

    /**
     * Walks every adapter position up to getCount, not just the visible rows, and sets each one to
     * the same checked value.
     */
    final void setAllChecked(boolean checked) {
        ListView list = getListView();
        int size = list.getCount();
        for (int i = 0; i < size; ++i) {
            list.setItemChecked(i, checked);
        }
    }

    final void startSelectionMode() {
        // A new action mode is started only when the adapter is not already in selection mode, so
        // a repeated call does not open a second mode.
        if (!adapter.isSelectionMode()) {
            actionModeCallback = new BookmarkActionModeCallback(this);
            actionMode = ((SherlockFragmentActivity) getActivity()).startActionMode(actionModeCallback);
        }
    }

    final void reloadBookmarks() {
        // Restarting loader 0 discards the previous query and runs it again, and the new cursor
        // arrives in onLoadFinished.
        getLoaderManager().restartLoader(0, null, this);
    }

    /**
     * "All checked" is true only when the list has rows and none is unchecked. For example, 3 rows
     * with rows 0 and 2 checked stop at row 1 and give false, and an empty list also gives false.
     */
    final void updateCheckState() {
        boolean checked = true;
        ListView list = getListView();

        int size = list.getCount();
        checked = size > 0;
        for (int i = 0; i < size; ++i) {
            if (!list.isItemChecked(i)) {
                checked = false;
                break;
            }
        }
        ((HistoriesActivity) getActivity()).setAllChecked(checked);

        // The checked-position array can keep entries whose value is false, so this searches for a
        // true value instead of testing the array's size.
        checked = list.getCheckedItemPositions().indexOfValue(true) >= 0;

        if (anyChecked != checked) {
            anyChecked = checked;
            // The invalidate is posted to the list's queue instead of run here, so it happens
            // after the current event has finished.
            list.post(invalidateTask);
        }
    }

    /**
     * Clears the check states and resets each row's background to transparent. getChildAt indexes
     * only the child views on screen and returns null past them, which is why the loop checks for
     * null.
     */
    final void clearSelection() {
        ListView list = getListView();
        int size = list.getCount();
        list.clearChoices();
        for (int i = 0; i < size; ++i) {
            View child = list.getChildAt(i);
            if (child != null) {
                child.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Activity activity = getActivity();
        setEmptyText(activity.getResources().getString(R.string.no_bookmark));
        applyEmptyTextStyle();
        setHasOptionsMenu(true);

        // Passing this fragment as the selection listener lets the adapter call onSelectionRefresh
        // back.
        adapter = new BookmarkCursorAdapter(activity, this);
        setListAdapter(adapter);
        // The list stays hidden, with the progress view showing, until onLoadFinished delivers the
        // first cursor.
        setListShown(false);

        ListView list = getListView();
        list.setOnItemLongClickListener(this);

        // Rows do not take focus away from the list, so item click and long-click events still
        // reach the list.
        list.setItemsCanFocus(false);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast is rethrown with a message that names the activity.
        try {
            listener = (ActionModeListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement interfaces of ActionModeListener");
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        Activity activity = getActivity();
        TagManager tagman = TagManager.getInstance();
        // The tag id is looked up by name on every load. Rows are ordered by bookmark update time,
        // newest first, and the null limit returns every row.
        return new WordCursorLoader(activity, tagman.getFirstByName("__defaulthistory__").id,
                "bookmark.update_time desc", limit);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapter, View view, int pos, long id) {
        // The press only acts when the fragment is not already selecting. It returns true either
        // way, so the long press is consumed and no click follows it.
        if (!this.adapter.isSelectionMode()) {
            startSelectionMode();
            getListView().setItemChecked(pos, true);
            updateCheckState();
        }
        return true;
    }

    @Override
    public void onListItemClick(ListView list, View view, int position, long id) {
        if (adapter.isSelectionMode()) {
            return;
        }

        // Rows whose id is zero or negative open nothing.
        if (id <= 0L) {
            return;
        }

        Bookmark bookmark = BookmarkManager.getInstance().getById(id);

        // 最終アクセス日時を更新します。
        DictionaryManager.getInstance().updateAccessTime(bookmark.wordEntry.dictionaryCode);

        FragmentActivity activity = getActivity();
        WordDescriptionsActivity.startForWord(activity, bookmark.wordEntry);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        adapter.swapCursor(cursor);
        // Resumed fragments show the list with an animation; a load that finishes before resume
        // shows it without one.
        if (isResumed()) {
            setListShown(true);
        } else {
            setListShownNoAnimation(true);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the adapter's cursor when the loader resets, so the list no longer reads it.
        adapter.swapCursor(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The loader is first started here, not in onActivityCreated, so every return to the
        // fragment queries again.
        getLoaderManager().restartLoader(0, null, this);
    }
}
