/*
 * Handles a click on a history row's bookmark checkbox by adding or removing that row's word in
 * the bookmarks so storage matches the checkbox, then reporting the change through the adapter's
 * callback.
 */
package jp.co.velmetia.android.multi_dic.adapter;

import android.view.View;
import android.widget.CheckBox;

import jp.co.velmetia.android.multi_dic.data.model.ViewHistory;
import jp.co.velmetia.android.multi_dic.data.manager.BookmarkManager;
import jp.co.velmetia.android.multi_dic.search.WordEntry;

final class BookmarkClickListener implements View.OnClickListener {
    final HistoryCursorAdapter owner;
    private final ViewHistory item;

    BookmarkClickListener(HistoryCursorAdapter owner, long wordId, ViewHistory item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        // CheckBox toggles itself before its click listener runs, so this is the state the user
        // just chose.
        boolean checked = ((CheckBox) view).isChecked();

        WordEntry w = owner.database.getViewHistoryDao().getById(item.id).wordEntry;
        long bookmarkId = owner.database.getBookmarkManager().findIdByWord(w);

        // A bookmark id of 0 means the word has none; when storage already matches the checkbox,
        // nothing is written and no callback fires.
        if ((bookmarkId == 0) && checked) {
            // ブックマークへのレコード追加
            BookmarkManager.getInstance().insertWord(w);
            owner.callback.onBookmarkUpdated(true, w.wordName);
        } else if ((bookmarkId != 0) && !checked) {
            // ブックマークのレコード削除
            owner.database.getBookmarkManager().deleteById(bookmarkId);
            owner.callback.onBookmarkUpdated(false, w.wordName);
        }
    }
}
