/*
 * Flattens a list of SearchGroup objects into a single list of suggestion rows, each showing the
 * dictionary icon and the formatted word. Positions run through the groups in order, and a flat
 * position is mapped to a group by subtracting the sizes of the groups before it. The groups list
 * is held by reference, so changes made to it elsewhere show after notifyDataSetChanged, which
 * also re-reads the word format preference.
 */
package jp.co.velmetia.android.multi_dic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import jp.co.velmetia.android.multi_dic.R;
import jp.co.velmetia.android.multi_dic.app.AppPreferences;
import jp.co.velmetia.android.multi_dic.app.SmartdicApplication;
import jp.co.velmetia.android.multi_dic.search.DisplayMode;
import jp.co.velmetia.android.multi_dic.search.SavedState;
import jp.co.velmetia.android.multi_dic.search.SearchGroup;
import jp.co.velmetia.android.multi_dic.search.WordEntry;

/**
 * グループ分けされた検索結果を一つのリストとして表示するアダプタクラス
 */
public final class ResultListAdapter extends BaseAdapter implements ListAdapter {
    private ArrayList<SearchGroup> items;
    private LayoutInflater inflater;
    private SmartdicApplication application;
    /**
     * Word display format, refreshed in notifyDataSetChanged.
     */
    private DisplayMode settings;
    /**
     * Public constructor.
     * 
     * @param context {@link Context}
     * @param items {@link ArrayList} of {@link SearchGroup}
     */
    public ResultListAdapter(Context context, ArrayList<SearchGroup> items) {
        this.items = items;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        application = (SmartdicApplication) context.getApplicationContext();
        settings = AppPreferences.getAppearanceUniqueWordFormat();
    }

    /** 
     * このアダプタに含まれる項目の数を返します({@inheritDoc})
     */
    @Override
    public int getCount() {
        // The sum of all group sizes; a null list gives 0, and empty groups add nothing.
        int count = 0;
        if (items != null) {
            for (SearchGroup item : items) {
                count += item.items.size();
            }
        }
        return count;
    }
    
    /** 
     * 指定された位置にあるデータセットアイテムの {@link SavedState} を返します。 ({@inheritDoc})
     */
    @Override
    public Object getItem(int position) {
        SavedState item = null;
        
        if (items != null) {
            int previousCount = 0;
            for (SearchGroup dict : items) {
                int count = dict.items.size();
                
                // Example with group sizes 3 and 2 and position 4: the first check 4 < 0+3 fails
                // and previousCount becomes 3; then 4 < 3+2 holds, giving index 1 in the second
                // group. A position at or past the total returns null.
                if (position < previousCount + count) {
                    item = dict.items.get(position - previousCount);
                    break;
                }
                
                previousCount += count;
            }
        }
        
        return item;
    }

    /** 
     * ArrayList の指定された位置にあるアイテムの行IDを返します({@inheritDoc})
     */
    @Override
    public long getItemId(int position) {
        SavedState saved = (SavedState) getItem(position);
        // The ID is the word code's hash code, or 0 when there is no item.
        return (saved != null) ? saved.word.wordCode.hashCode() : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SuggestViewHolder holder;

        // A recycled row reuses the holder stored in its tag instead of calling findViewById
        // again.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.suggest_list_item, parent, false);
            holder = new SuggestViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.dictionary_icon);
            holder.wordName = (TextView) convertView.findViewById(R.id.word_name_candidate);
            convertView.setTag(holder);
        } else {
            holder = (SuggestViewHolder) convertView.getTag();
        }

        final SavedState entry = (SavedState) getItem(position);
        // With a null entry, the recycled row keeps its previous icon and text.
        if (null != entry) {
            String dictionaryCode = entry.word.dictionaryCode;
            WordEntry item = entry.word;
            holder.icon.setImageResource(SmartdicApplication.getIconAltResId(dictionaryCode));
            holder.wordName.setText(item.formatFor(settings));
        }
        return convertView;
    }
    
    @Override
    public void notifyDataSetChanged() {
        // Re-reads the format before the list redraws so getView uses the current preference.
        settings = AppPreferences.getAppearanceUniqueWordFormat();
        super.notifyDataSetChanged();
    }
}
