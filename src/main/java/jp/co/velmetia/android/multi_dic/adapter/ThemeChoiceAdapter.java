/*
 * Lists theme names for a choice dialog, each row showing a preview built by wrapping a drawable
 * resource in ActionBarBackground, plus a checked label. entries and iconIds are parallel arrays
 * matched by position, so iconIds needs an entry for every entry. Only the row whose position
 * equals selectedIndex is shown as checked.
 */
package jp.co.velmetia.android.multi_dic.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;

import jp.co.velmetia.android.multi_dic.R;
import jp.co.velmetia.android.multi_dic.drawable.ActionBarBackground;

/**
 * テーマ選択ダイアログのアダプタクラス
 */
public final class ThemeChoiceAdapter extends ArrayAdapter<CharSequence> {
    /** index of the theme currently selected */
    private int selectedIndex;
    /** id of the resource to use as icon */
    private int[] iconIds;

    /**
     * Public constructor.
     * 
     * @param context コンテキスト
     * @param entries ListPreferenceのエントリ
     * @param iconIds リソースIDのアイコン
     * @param selectedIndex 選択中の項目の位置
     */
    public ThemeChoiceAdapter(Context context, CharSequence[] entries, int[] iconIds, int selectedIndex) {
        // The layout id is given to ArrayAdapter, but getView inflates rows itself.
        super(context, R.layout.theme_choice_list_item, entries);
        this.selectedIndex = selectedIndex;
        this.iconIds = iconIds;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ActionBarBackground iconMask = null;
        ThemeViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.theme_choice_list_item, parent, false);
            holder = new ThemeViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.image);
            holder.check = (CheckedTextView) convertView.findViewById(R.id.check);
            convertView.setTag(holder);
        } else {
            holder = (ThemeViewHolder) convertView.getTag();
        }

        // For the four listed backgrounds, the cast to BitmapDrawable selects that overload of the
        // ActionBarBackground constructor; every other resource goes through the plain Drawable
        // overload.
        switch (iconIds[position]) {
            case R.drawable.actionbar_bg_blue:
            case R.drawable.actionbar_bg_dark_black:
            case R.drawable.actionbar_bg_pink:
            case R.drawable.actionbar_bg_red:
                iconMask = new ActionBarBackground((BitmapDrawable) getContext().getResources().getDrawable(iconIds[position]));
                break;
            default:
                iconMask = new ActionBarBackground(getContext().getResources().getDrawable(iconIds[position]));
                break;
        }

        // The preview is applied as the icon view's background, not its image.
        com.support.widget.compat.DrawableUtils.setBackground(holder.icon, iconMask);
        holder.check.setText(getItem(position));
        // A selectedIndex outside the list leaves every row unchecked.
        holder.check.setChecked(position == selectedIndex);
        return convertView;
    }
}
