/*
 * Lists font families by file name in single-choice rows. The checked row is the one whose family
 * name equals the description font stored in preferences. The check is worked out from preferences
 * again in every getView call, so after the preference changes, visible rows update only when the
 * host calls setFonts or notifyDataSetChanged.
 */
package jp.co.velmetia.android.multi_dic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import java.util.ArrayList;
import java.util.List;

import jp.co.velmetia.android.multi_dic.app.AppPreferences;
import jp.co.velmetia.android.multi_dic.font.FontFamily;

/**
 * ダウンロード済みフォントの一覧。現在の説明文フォントにチェックを付ける。
 */
public final class FontListAdapter extends BaseAdapter {
    private final Context context;
    private List<FontFamily> fonts = new ArrayList<FontFamily>();

    public FontListAdapter(Context context) {
        this.context = context;
    }

    /** A null list empties the adapter. */
    public void setFonts(List<FontFamily> fonts) {
        // A non-null list is kept as the same object, so later changes to it show up after the
        // next notify.
        this.fonts = fonts != null ? fonts : new ArrayList<FontFamily>();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return fonts.size();
    }

    @Override
    public FontFamily getItem(int position) {
        return fonts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they do not stay tied to a font across calls to setFonts.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused as is, which holds only because every row is inflated from the
        // same CheckedTextView layout.
        CheckedTextView view = (CheckedTextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_single_choice, parent, false));
        FontFamily font = getItem(position);
        view.setText(font.fileName);
        view.setChecked(font.name.equals(AppPreferences.getAppearanceDescriptionFontFamily()));
        return view;
    }
}
