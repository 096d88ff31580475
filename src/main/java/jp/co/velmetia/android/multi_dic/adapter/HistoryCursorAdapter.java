/*
 * Binds rows of a view-history cursor to list items that show the dictionary icon and short name,
 * the formatted word, and either a selection checkbox in edit mode or a bookmark checkbox
 * otherwise. Each bind creates new CheckChangeListener and BookmarkClickListener objects, which
 * read this adapter's package-visible fields (database, callback, listener, checkedBackground).
 * The word format is read from preferences at construction and again on every
 * notifyDataSetChanged. The cursor starts null, so rows appear only after one is supplied through
 * CursorAdapter's changeCursor or swapCursor.
 */
package jp.co.velmetia.android.multi_dic.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Color;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import jp.co.velmetia.android.multi_dic.R;
import jp.co.velmetia.android.multi_dic.app.AppPreferences;
import jp.co.velmetia.android.multi_dic.app.SmartdicApplication;
import jp.co.velmetia.android.multi_dic.data.AppDatabase;
import jp.co.velmetia.android.multi_dic.data.dao.ViewHistoryDao;
import jp.co.velmetia.android.multi_dic.data.model.DictionaryEntry;
import jp.co.velmetia.android.multi_dic.data.model.ViewHistory;
import jp.co.velmetia.android.multi_dic.data.manager.DictionaryManager;
import jp.co.velmetia.android.multi_dic.search.DisplayMode;

/**
 * 編集管理履歴リストのカーソルアダプタクラス
 */
public final class HistoryCursorAdapter extends CursorAdapter {
    /**
     * Receives bookmark add and remove notices from BookmarkClickListener.
     */
    BookmarkUpdateListener callback;
    /**
     * Receives selection changes from CheckChangeListener.
     */
    ViewHistoryListener listener;
    /** 編集管理モード */
    private boolean editMode;
    /** checkedBackgroundカラー */
    int checkedBackground;
    private DisplayMode settings;

    /** Database接続 */
    AppDatabase database;
    /** 本アプリ */
    private SmartdicApplication application;

    /**
     * Public constructor.
     *
     * @param context {@link Context}
     * @param callback ブックマーク更新の通知先
     * @param listener 選択変更の通知先
     */
    public HistoryCursorAdapter(Context context, BookmarkUpdateListener callback, ViewHistoryListener listener) {
        // Flags 0 registers no content observer, so changes to the stored history are not picked
        // up until a new cursor is given.
        super(context, null, 0);
        this.mContext = context;
        this.callback = callback;
        this.listener = listener;
        database = AppDatabase.getInstance();
        application = (SmartdicApplication) context.getApplicationContext();
        settings = AppPreferences.getAppearanceUniqueWordFormat();
        // チェック時のリスト背景色をテーマから取得します
        TypedArray a = mContext.getTheme().obtainStyledAttributes(
                new int[]{R.attr.listCheckedBackground});
        // Falls back to transparent when the theme lacks the attribute, in which case checked rows
        // look unchanged.
        checkedBackground = a.getColor(0, Color.TRANSPARENT);
        // Returns the TypedArray to its pool; it must not be read after this.
        a.recycle();
    }

    /**
     * edit修飾を設定する
     *
     * @param value 値を有効にする
     */
    public void setEditMode(boolean value) {
        // Only a real change redraws, and the redraw rebinds visible rows so bindView switches
        // which checkbox is shown.
        if (editMode != value) {
            editMode = value;
            notifyDataSetChanged();
        }
    }

    /**
     * 現在の修飾のステータスを編集する
     *
     * @return 現在のステータス
     */
    public boolean isEditMode() {
        return editMode;
    }

    @Override
    public void bindView(View view, final Context context, final Cursor cursor) {
        // newView only inflates, so every per-row value and listener is set here, replacing what a
        // recycled view kept from its previous row.
        final ViewHistory history = ViewHistoryDao.fromCursor(cursor);

        // この単語が入っているブックマークでしょうか
        boolean hasBookmark = (database.getBookmarkManager().findIdByWord(history.wordEntry) != 0);
        String dictionaryName = history.wordEntry.dictionaryCode;
        DictionaryEntry dict = DictionaryManager.getInstance().getDictionaryByCode(dictionaryName);

        CheckBox editCheck = (CheckBox) view.findViewById(R.id.check);
        ImageView dictionaryIcon = (ImageView) view.findViewById(R.id.dictionary_icon_in_view_history);
        TextView dictionaryNameView = (TextView) view.findViewById(R.id.dictionary_name_in_view_history);
        TextView wordName = (TextView) view.findViewById(R.id.word_name_in_view_history);
        final CheckBox bookmarkCheck = (CheckBox) view.findViewById(R.id.check_bookmark);

        editCheck.setOnCheckedChangeListener(new CheckChangeListener(this, view, cursor.getPosition()));

        // アイコンを設定します
        dictionaryIcon.setImageResource(SmartdicApplication.getIconAltResId(dictionaryName));

        // ブックマーク状態を設定します
        bookmarkCheck.setChecked(hasBookmark);

        // 編集モードでは選択チェックボックスを、それ以外の場合はブックマークボタンを表示します
        if (editMode) {
            // INVISIBLE rather than GONE keeps the hidden checkbox's space, so the row layout does
            // not shift between modes.
            editCheck.setVisibility(View.VISIBLE);
            bookmarkCheck.setVisibility(View.INVISIBLE);
        } else {
            editCheck.setVisibility(View.INVISIBLE);
            bookmarkCheck.setVisibility(View.VISIBLE);
        }

        // 辞書名を設定します
        dictionaryNameView.setText(dict.getInfo().getShortName());

        // 単語名を設定します
        wordName.setText(history.wordEntry.formatFor(settings));

        // ブックマークアクションをバインドさせる
        bookmarkCheck.setOnClickListener(new BookmarkClickListener(this,history.id,history));
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // attachToRoot is false because the list view adds the row itself.
        return LayoutInflater.from(context).inflate(R.layout.view_history_list_item, parent, false);
    }

    @Override
    public void notifyDataSetChanged() {
        // Re-reads the format before the rebind so bindView uses the current preference.
        settings = AppPreferences.getAppearanceUniqueWordFormat();
        super.notifyDataSetChanged();
    }
}
