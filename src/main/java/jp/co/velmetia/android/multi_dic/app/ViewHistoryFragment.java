/*
 * Lists view-history entries from a loader and manages their multi-select deletion mode. The
 * loader restarts on each resume, and its cursor is swapped into a HistoryCursorAdapter. A long
 * press starts an action mode via ViewHistoryActionModeCallback and checks that row; later
 * selection changes update the host's select-all state and, when checked items appear or vanish,
 * post ActionModeInvalidator. Taps outside edit mode open the word's description. The host must
 * implement the bookmark and selection-mode listeners, and updateSelectionState also casts it to
 * HistoriesActivity.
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

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.ActionMode;

import jp.co.velmetia.android.multi_dic.R;
import jp.co.velmetia.android.multi_dic.adapter.BookmarkUpdateListener;
import jp.co.velmetia.android.multi_dic.adapter.HistoryCursorAdapter;
import jp.co.velmetia.android.multi_dic.adapter.ViewHistoryListener;
import jp.co.velmetia.android.multi_dic.data.AppDatabase;
import jp.co.velmetia.android.multi_dic.data.manager.DictionaryManager;
import jp.co.velmetia.android.multi_dic.data.manager.TagManager;
import jp.co.velmetia.android.multi_dic.data.model.ViewHistory;
import jp.co.velmetia.android.multi_dic.ui.BaseListFragment;
import jp.co.velmetia.android.multi_dic.loader.ViewHistoryLoader;

/**
 * 閲覧履歴一覧を表示するフラグメント
 * 
 */
public class ViewHistoryFragment extends BaseListFragment implements LoaderManager.LoaderCallbacks<Cursor>, AdapterView.OnItemLongClickListener, ViewHistoryListener
{
    /** ローダーに渡す件数の上限 (null は上限なし) */
    final static String limit = null;

    /** カーソルアダプタ */
    HistoryCursorAdapter historyAdapter;

    /** ブックマーク更新リスナ */
    private BookmarkUpdateListener bookmarkListener;

    /** 履歴情報 */
    private long historyId;

    /** ActionMode コールバック */
    private ViewHistoryActionModeCallback actionModeCallback;

    /** アイテムが選択されているか */
    boolean hasCheckedItems;

    /** 選択変更の監視 */
    SelectionModeListener selectionModeListener;

    /** ActionMode インスタンス */
    ActionMode actionMode;

    /** ActionMode のメニュー更新のためのランナブル */
    private Runnable invalidateRunnable = new ActionModeInvalidator(this);

    @Override
    public final void onSelectionChanged()
    {
        updateSelectionState();
    }

    /** すべての項目を選択状態にする */
    final void setAllItemsChecked(boolean check)
    {
        // Checks or unchecks every row by position; it does not call updateSelectionState, so
        // callers that need the menu refreshed must do so themselves.
        ListView vwList = getListView();
        int count = vwList.getCount();
        for (int i = 0; i < count; ++i)
        {
            vwList.setItemChecked(i, check);
        }
    }

    /** 履歴を再読み込みする */
    public final void reloadHistories()
    {
        // Loader を再起動する
        getLoaderManager().restartLoader(0, null, this);
    }

    /** 選択モードを開始する */
    final void startSelectionMode()
    {
        // The edit-mode guard keeps a second long press from starting another action mode while
        // one is active.
        if (!historyAdapter.isEditMode())
        {
            actionModeCallback = new ViewHistoryActionModeCallback(this);
            actionMode = ((SherlockFragmentActivity) getActivity()).startActionMode(actionModeCallback);
        }
    }

    /** 選択状態を更新する */
    final void updateSelectionState()
    {
        // 選択状態を更新する
        ListView vwList = getListView();
        // allSelected stays true only if every position is checked; an empty list counts as all
        // selected because the loop never runs.
        int count = vwList.getCount();
        boolean allSelected = true;
        for (int i = 0; i < count; ++i)
        {
            if (!vwList.isItemChecked(i))
            {
                allSelected = false;
                break;
            }
        }

        ((HistoriesActivity) getActivity()).setAllChecked(allSelected);

        // アクションモードを更新する
        boolean hasChecks = vwList.getCheckedItemPositions().indexOfValue(true) >= 0;
        // XOR is true only when the state flips, e.g. from no checks to one check; the menu is
        // then rebuilt through the posted runnable.
        if (hasCheckedItems ^ hasChecks)
        {
            hasCheckedItems = hasChecks;
            vwList.post(invalidateRunnable);
        }
    }

    /** リスト項目をリセットする */
    final void resetListItems()
    {
        ListView vwList = getListView();
        int count = vwList.getCount();
        // clearChoices drops the check state; the loop then resets the backgrounds of child views,
        // and getChildAt returns null beyond the rows currently on screen.
        vwList.clearChoices();
        for (int i = 0; i < count; ++i)
        {
            View v = vwList.getChildAt(i);
            if (v != null)
            {
                v.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        FragmentActivity activity = getActivity();

        // 履歴がない場合に表示する文字列
        setEmptyText(getResources().getString(R.string.no_view_history));

        // リストの初期化
        applyEmptyTextStyle();

        // オプションメニュー表示を有効化する
        setHasOptionsMenu(true);

        // カーソルアダプタを設定
        historyAdapter = new HistoryCursorAdapter(activity, bookmarkListener, this);
        setListAdapter(historyAdapter);
        // The list stays hidden until onLoadFinished delivers a cursor.
        setListShown(false);

        if (savedInstanceState != null)
        {
            // Restores the last tapped history ID, or 0 when it was not saved.
            historyId = savedInstanceState.getLong("HISTORY_ID", 0);
        }

        // 長押しリスナを追加
        getListView().setOnItemLongClickListener(this);

        // 項目選択時のイベントをListItemに任せる
        getListView().setItemsCanFocus(false);
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);

        // OnBookmarkUpdateListener を取得する
        try
        {
            // Both casts share one try, so the host must implement both interfaces or attaching
            // fails with ClassCastException.
            bookmarkListener = (BookmarkUpdateListener) activity;
            selectionModeListener = (SelectionModeListener) activity;
        }
        catch (final ClassCastException e)
        {
            throw new ClassCastException(getActivity().toString()
                    + " must implement interfaces of OnBookmarkUpdateListener and ActioModeListener");
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(final int id, final Bundle args)
    {
        // Queries entries under the tag named "__defaulthistory__", newest access time first,
        // passing the limit field.
        return new ViewHistoryLoader(getActivity(), TagManager.getInstance().getFirstByName("__defaulthistory__").id,
                "view_history.access_time desc", limit);
    }

    @Override
    public void onDestroyView()
    {
        historyAdapter.changeCursor(null);
        super.onDestroyView();
    }

    @Override
    public boolean onItemLongClick(final AdapterView<?> parent, final View view, final int position, final long id)
    {
        if (!historyAdapter.isEditMode())
        {
            // 選択モードを開始して該当する項目を選択する
            startSelectionMode();
            // The row is checked after startSelectionMode because onCreateActionMode clears all
            // choices through resetListItems; updateSelectionState then flips hasCheckedItems and
            // refreshes the menu.
            getListView().setItemChecked(position, true);
            updateSelectionState();
        }

        // Returning true consumes the press even in edit mode, so no item click follows it.
        return true;
    }

    @Override
    public void onListItemClick(final ListView l, final View v, final int position, final long id)
    {
        if (!historyAdapter.isEditMode())
        {
            historyId = id;

            // Only positive row IDs open a word, though the ID is stored either way for saving
            // state.
            if (id > 0)
            {
                // The history row is reloaded by ID for its word entry, and that word's dictionary
                // gets a new access time before the description screen starts.
                ViewHistory vh = AppDatabase.getInstance().getViewHistoryDao().getById(id);
                DictionaryManager dicMgr = DictionaryManager.getInstance();

                // アクセス時刻を更新する
                dicMgr.updateAccessTime(vh.wordEntry.dictionaryCode);

                // 単語解説の表示を開始
                WordDescriptionsActivity.startForWord(getActivity(), vh.wordEntry);
            }
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, final Cursor cursor)
    {
        historyAdapter.swapCursor(cursor);

        // Animates the reveal only while resumed; otherwise the list appears at once.
        if (isResumed())
        {
            setListShown(true);
        }
        else
        {
            setListShownNoAnimation(true);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader)
    {
        historyAdapter.swapCursor(null);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Restarting the loader re-queries on every resume, so changes made while away appear on
        // return.
        getLoaderManager().restartLoader(0, null, this);
    }

    @Override
    public void onSaveInstanceState(final Bundle outState)
    {
        super.onSaveInstanceState(outState);

        // Saved for onActivityCreated to restore.
        outState.putLong("HISTORY_ID", historyId);
    }
}
