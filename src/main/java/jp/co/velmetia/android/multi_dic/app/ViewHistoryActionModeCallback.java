/*
 * Drives the multi-select edit mode of the view-history list. Creating the mode notifies the host,
 * clears choices, switches the list to multiple choice and puts the adapter into edit mode;
 * destroying it undoes those steps and clears the fragment's actionMode. Preparing rebuilds the
 * menu from hasCheckedItems, and the delete item opens the confirmation dialog for the checked
 * IDs.
 */
package jp.co.velmetia.android.multi_dic.app;

import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.toolkit.android.util.ListViewUtils;

import jp.co.velmetia.android.multi_dic.R;

/**
 * 閲覧履歴一覧の項目を選択したした場合のActionMode コールバック
 * 
 */
final class ViewHistoryActionModeCallback implements ActionMode.Callback
{
    /** Fragment 本体 */
    final ViewHistoryFragment owner;

    /**
     * コンストラクタ
     * 
     * @param obj Fragment 本体
     */
    ViewHistoryActionModeCallback(ViewHistoryFragment obj)
    {
        owner = obj;
    }

    @Override
    public final boolean onActionItemClicked(final ActionMode mode, final MenuItem item)
    {
        switch (item.getItemId())
        {
        // 削除
        case R.id.menu_delete:

            // Checked row IDs are read at click time, so the dialog covers the rows selected at
            // that moment.
            long[] deleteTargets = ListViewUtils.getCheckedIds(owner.getListView());
            DeleteHistoryDialogFragment deleteDialog = DeleteHistoryDialogFragment.newInstance(deleteTargets);
            deleteDialog.show(owner.getActivity().getSupportFragmentManager(), "dialog");
            return true;
        }

        // Any other item is also reported as handled.
        return true;
    }

    @Override
    public final boolean onCreateActionMode(final ActionMode mode, final Menu menu)
    {
        owner.selectionModeListener.onActionModeStarted();

        // Reset to false so the first check flips it and makes updateSelectionState post a menu
        // rebuild.
        owner.hasCheckedItems = false;
        owner.resetListItems();

        owner.getListView().setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

        owner.historyAdapter.setEditMode(true);

        // タイトルは「編集」とする
        mode.setTitle(R.string.edit_view_histories);

        return true;
    }

    @Override
    public final void onDestroyActionMode(final ActionMode mode)
    {
        owner.resetListItems();

        owner.getListView().setChoiceMode(ListView.CHOICE_MODE_NONE);

        owner.historyAdapter.setEditMode(false);

        // ActionMode をクリアする
        owner.actionMode = null;

        owner.selectionModeListener.onActionModeFinished();
    }

    @Override
    public final boolean onPrepareActionMode(final ActionMode mode, final Menu menu)
    {
        // 選択項目がある場合のみ削除メニューを表示する
        if (owner.hasCheckedItems)
        {
            // The menu is cleared in both branches, so repeated prepares never add the delete item
            // twice.
            menu.clear();

            // 履歴削除
            SherlockFragmentActivity activity = (SherlockFragmentActivity) owner.getActivity();
            MenuInflater inflater = activity.getSupportMenuInflater();
            inflater.inflate(R.menu.bookmark_delete, menu);
        }
        else
        {
            menu.clear();
        }

        return true;
    }
}
