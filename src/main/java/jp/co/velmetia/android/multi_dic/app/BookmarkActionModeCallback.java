/*
 * Drives the bookmark list's edit mode. Starting the action mode switches the list to multiple
 * choice and the adapter to edit mode, and ending it reverses both. The delete item is in the menu
 * only while fragment.anyChecked is true. The selection is cleared at both start and end, and the
 * fragment's listener hears onActionModeStart first and onActionModeEnd last.
 */
package jp.co.velmetia.android.multi_dic.app;

import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.toolkit.android.util.ListViewUtils;

import jp.co.velmetia.android.multi_dic.R;

final class BookmarkActionModeCallback implements ActionMode.Callback {
	
	final BookmarkListFragment fragment;
	
	BookmarkActionModeCallback(BookmarkListFragment fragment) {
		this.fragment = fragment;
	}
	
    @Override
    public final boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        switch (item.getItemId()) {
        case R.id.menu_delete:
            // The confirm dialog gets the checked row ids, and the dialog does the delete itself.
            DeleteConfirmDialog.newInstance(ListViewUtils.getCheckedIds(fragment.getListView()))
                    .show(fragment.getActivity().getSupportFragmentManager(), "dialog");
            break;
        default:
            break;
        }
        // Returns true for every item id, including ids not listed, so each click is reported as
        // handled.
        return true;
    }

    @Override
    public final boolean onCreateActionMode(ActionMode mode, Menu menu) {
        fragment.listener.onActionModeStart();
        // Clearing before multiple choice is switched on means edit mode always opens with nothing
        // checked.
        fragment.clearSelection();
        // Multiple choice is used while editing and none restores normal use, as set in
        // onDestroyActionMode.
        fragment.getListView().setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        fragment.adapter.setEditMode(true);
        mode.setTitle(R.string.edit_bookmarks);
        return true;
    }

    @Override
    public final void onDestroyActionMode(ActionMode mode) {
        fragment.clearSelection();
        fragment.getListView().setChoiceMode(ListView.CHOICE_MODE_NONE);
        fragment.adapter.setEditMode(false);
        fragment.listener.onActionModeEnd();
    }

    @Override
    public final boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // The menu is cleared in both branches, so the delete item vanishes as soon as nothing is
        // checked and is never inflated twice.
        if (fragment.anyChecked) {
            menu.clear();
            SherlockFragmentActivity activity = (SherlockFragmentActivity) fragment.getActivity();
            activity.getSupportMenuInflater().inflate(R.menu.bookmark_delete, menu);
        } else {
            menu.clear();
        }
        return true;
    }

}
