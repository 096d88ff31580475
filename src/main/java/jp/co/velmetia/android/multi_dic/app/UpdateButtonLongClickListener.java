package jp.co.velmetia.android.multi_dic.app;

import android.view.View;
import android.widget.Toast;

import jp.co.velmetia.android.multi_dic.R;

/**
 * Long-press handler for the update button that shows a short toast with the update-index label.
 * It returns true so the long press is consumed and no click follows it.
 */
final class UpdateButtonLongClickListener implements View.OnLongClickListener {

    final BookShelfActivity shelf;

    UpdateButtonLongClickListener(BookShelfActivity shelf) {
        this.shelf = shelf;
    }

    @Override
    public final boolean onLongClick(View v) {
        Toast.makeText(shelf, shelf.getResources().getString(R.string.update_index), Toast.LENGTH_SHORT).show();
        return true;
    }
}
