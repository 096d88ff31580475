package jp.co.velmetia.android.multi_dic.app;

import android.view.View;

import jp.co.velmetia.android.multi_dic.index.IndexTask;
import jp.co.velmetia.android.multi_dic.index.IndexUpdateService;

/**
 * Click handler for the bookshelf update button. Nothing happens while an index update is already
 * running. Otherwise it shows the confirmation dialog when the preference asks for one, or starts
 * the update-all task at once.
 */
final class UpdateButtonClickListener implements View.OnClickListener {

    final BookShelfActivity shelf;

    UpdateButtonClickListener(BookShelfActivity shelf) {
        this.shelf = shelf;
    }

    @Override
    public final void onClick(View v) {
        if (!shelf.isIndexUpdateRunning()) {
            if (AppPreferences.isConfirmOfUpdatingIndex()) {
                UpdateConfirmDialog2 dialog = UpdateConfirmDialog2.newInstance();
                dialog.show(shelf.getSupportFragmentManager(), "dialog");
            } else {
                IndexUpdateService.start(shelf, IndexTask.TASK_UPDATE_ALL, true);
            }
        }
    }
}
