/*
 * Binds bookmark rows from a cursor to list items that show the dictionary icon, the dictionary's
 * short name and the word formatted by the app's word-format preference. Each row also has a check
 * box that is shown only in edit mode. The cursor starts out null and is supplied later through
 * the CursorAdapter base. Any check change is passed to the listener so the host can recount its
 * selection.
 */
package jp.co.velmetia.android.multi_dic.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import jp.co.velmetia.android.multi_dic.R;
import jp.co.velmetia.android.multi_dic.app.AppPreferences;
import jp.co.velmetia.android.multi_dic.app.SmartdicApplication;
import jp.co.velmetia.android.multi_dic.data.dao.BookmarkDao;
import jp.co.velmetia.android.multi_dic.data.manager.DictionaryManager;
import jp.co.velmetia.android.multi_dic.data.model.Bookmark;

/**
 * ブックマークリストのカーソルアダプタクラス
 */
public final class BookmarkCursorAdapter extends CursorAdapter {
    private final BookmarkSelectionListener listener;
    /** 編集モード */
    private boolean editMode;

    public BookmarkCursorAdapter(Context context, BookmarkSelectionListener listener) {
        super(context, null, 0);
        this.listener = listener;
    }

    /**
     * Edit mode and selection mode are one and the same flag here.
     */
    public boolean isSelectionMode() {
        return editMode;
    }

    public void setEditMode(boolean value) {
        // Only a real change triggers a redraw, so setting the same value again causes no rebind
        // of the rows.
        if (editMode != value) {
            editMode = value;
            notifyDataSetChanged();
        }
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        Bookmark bookmark = BookmarkDao.fromCursor(cursor);
        String code = bookmark.wordEntry.dictionaryCode;

        CheckBox editCheck = (CheckBox) view.findViewById(R.id.check);
        // A recycled row gets a new listener on every bind, which replaces the one left from the
        // row's earlier position.
        editCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                listener.onSelectionRefresh();
            }
        });
        // GONE rather than INVISIBLE lets the row's layout close the gap when edit mode is off.
        editCheck.setVisibility(editMode ? View.VISIBLE : View.GONE);
        ((ImageView) view.findViewById(R.id.dictionary_icon_in_view_history))
                .setImageResource(SmartdicApplication.getIconAltResId(code));
        ((TextView) view.findViewById(R.id.dictionary_name_in_view_history))
                .setText(DictionaryManager.getInstance().getDictionaryByCode(code).getInfo().getShortName());
        ((TextView) view.findViewById(R.id.word_name_in_view_history))
                .setText(bookmark.wordEntry.formatFor(AppPreferences.getAppearanceUniqueWordFormat()));
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // attachToRoot is false because the list view attaches the row itself.
        return LayoutInflater.from(context).inflate(R.layout.bookmark_list_item, parent, false);
    }
}
