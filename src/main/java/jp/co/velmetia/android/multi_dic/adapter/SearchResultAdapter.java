/*
 * Feeds an expandable list with one group per SearchGroup, titled by a dictionary code, and one
 * child row per SavedState search result. Each lookup checks the group index against the list size
 * and returns null or 0 when it is too large, and the view methods skip filling a row whose item
 * is null. Group IDs are the hash of the title and child IDs the hash of the word code, and
 * hasStableIds reports them as stable. The word format comes from preferences and is refreshed in
 * notifyDataSetChanged before the list redraws.
 */
package jp.co.velmetia.android.multi_dic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import jp.co.velmetia.android.multi_dic.R;
import jp.co.velmetia.android.multi_dic.app.AppPreferences;
import jp.co.velmetia.android.multi_dic.app.SmartdicApplication;
import jp.co.velmetia.android.multi_dic.data.model.DictionaryEntry;
import jp.co.velmetia.android.multi_dic.data.manager.DictionaryManager;
import jp.co.velmetia.android.multi_dic.search.DisplayMode;
import jp.co.velmetia.android.multi_dic.search.SavedState;
import jp.co.velmetia.android.multi_dic.search.SearchGroup;

/**
 * 検索結果のExpandableListのアダプタークラス
 */
public final class SearchResultAdapter extends BaseExpandableListAdapter {
    private SmartdicApplication application;
    /** Context */
    private Context context;
    /** List of categories */
    private ArrayList<SearchGroup> groups;

    /**
     * Word display format used by getChildView.
     */
    private DisplayMode settings;

    /**
     * Public constructor
     * 
     * @param context {@link Context}
     * @param groups member groups
     */
    public SearchResultAdapter(Context context, ArrayList<SearchGroup> groups) {
        super();
        this.context = context;
        this.groups = groups;
        application = (SmartdicApplication) context.getApplicationContext();
        settings = AppPreferences.getAppearanceUniqueWordFormat();
    }

    /**
     * 指定された子オブジェクトを返す ({@inheritDoc})
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Null when the group list is null, the group index is too large, or the child index is
        // past that group's results.
        SavedState result;

        // グループの配列内はありますか？
        if (groups != null && groupPosition < groups.size()) {
            // 検索結果は指定されたカテゴリです
            ArrayList<SavedState> items = groups.get(groupPosition).items;

            // 検索結果の配列は現在のインデックスが含まれていますか
            if (childPosition < items.size()) {
                result = items.get(childPosition);
            } else {
                result = null;
            }
        } else {
            result = null;
        }
        return result;
    }

    /**
     * 検索結果のユニークIDを返す({@inheritDoc})
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The ID is the word code's hash code, or 0 when the position is out of range. The same
        // word keeps the same ID across rebuilds, which hasStableIds depends on.
        long result = 0;
        // グループの配列内はありますか？
        if (groups != null && groupPosition < groups.size()) {
            // 検索結果は指定されたカテゴリです
            ArrayList<SavedState> items = groups.get(groupPosition).items;
            // 検索結果の配列は現在のインデックスが含まれていますか
            if (childPosition < items.size()) {
                // IDを使用するとして単語名の文字列ハッシュコードを返す
                result = items.get(childPosition).word.wordCode.hashCode();
            }
        }
        return result;
    }

    /**
     * 検索結果のオブジェクトを表示する({@inheritDoc})
     */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Looked up before the row view is prepared; a null result leaves a recycled row showing
        // its old text.
        SavedState current = (SavedState) getChild(groupPosition, childPosition);
        ChildViewHolder holder;
        // Inflates a row and its holder only when nothing can be recycled; a recycled row gets its
        // holder back from the tag.
        if (convertView == null) {
            // 新しいタグの表示設定、ビューホルダーを作成する
            convertView = LayoutInflater.from(this.context).inflate(R.layout.search_result_list_child_item, parent, false);
            holder = new ChildViewHolder();
            holder.wordName = (TextView) convertView.findViewById(R.id.word_name_search_result);
            holder.summary = (TextView) convertView.findViewById(R.id.word_summary_search_result);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }

        if (null != current) {
            holder.wordName.setText(current.word.formatFor(settings));
            holder.summary.setText(current.summary);
            // An empty summary is collapsed with GONE so the word takes the row; a non-empty one
            // is set VISIBLE, undoing a GONE left on a recycled row.
            holder.summary.setVisibility((current.summary.length() > 0) ? View.VISIBLE : View.GONE);
        }

        return convertView;
    }

    /**
     * 子オブジェクトの総数を返す({@inheritDoc})
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        // Zero for a null list or a group index that is too large, so the list shows no children
        // for that group.
        int result = 0;
        // グループの配列内の有効なインデックスがあるですか？
        if (groups != null && groupPosition < groups.size()) {
            // 指定されたカテゴリ内の検索結果の数を取得する
            result = groups.get(groupPosition).items.size();
        }
        return result;
    }

    /**
     * 検索結果のグループオブジェクトを返す({@inheritDoc})
     */
    @Override
    public Object getGroup(int groupPosition) {
        SearchGroup result;

        // グループの配列内の有効なインデックスがありますか？
        if (null != groups && groupPosition < groups.size()) {
            // The returned SearchGroup is the list's own element, not a copy.
            result = groups.get(groupPosition);
        } else {
            result = null;
        }
        return result;
    }

    /**
     * グループの総数を返す({@inheritDoc})
     */
    @Override
    public int getGroupCount() {
        // A null group list reads as empty rather than failing.
        return (null == groups) ? 0 : groups.size();
    }

    /**
     * 指定されたグループのユニークIDを返す({@inheritDoc})
     */
    @Override
    public long getGroupId(int groupPosition) {
        SearchGroup group = (SearchGroup) getGroup(groupPosition);
        long result;
        if (group != null) {
            // The title is a dictionary code, so the same dictionary keeps the same group ID when
            // the results are rebuilt.
            result = group.title.hashCode();
        } else {
            result = 0;
        }
        return result;
    }

    /**
     * 指定されたグループオブジェクトを表示する({@inheritDoc})
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        SearchGroup group = (SearchGroup) getGroup(groupPosition);
        GroupViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.search_result_list_group_item, parent, false);
            holder = new GroupViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.dictionary_icon_search_result);
            holder.dictionaryName = (TextView) convertView.findViewById(R.id.dictionary_name);
            holder.hitCount = (TextView) convertView.findViewById(R.id.word_hit_count);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        if (group != null) {
            // 辞書のコード
            String dictionaryCode = group.title;
            // 辞書情報とアイコン
            DictionaryEntry dict = DictionaryManager.getInstance().getDictionaryByCode(dictionaryCode);
            // The icon comes from the dictionary code alone, without the DictionaryEntry.
            holder.icon.setImageResource(SmartdicApplication.getIconAltResId(dictionaryCode));
            // Shows the full dictionary name, whereas history rows show the short name.
            holder.dictionaryName.setText(dict.getInfo().getName());
            // Formats the hit_count string resource with this group's result count as its
            // argument, for example 12 for a group of 12 results.
            holder.hitCount.setText(context.getResources().getString(R.string.hit_count, group.items.size()));
        }

        return convertView;
    }

    /**
     * このアダプタがID参照により安定しているかどうかを返します({@inheritDoc})
     */
    @Override
    public boolean hasStableIds() {
        // With stable IDs the expandable list can match expanded groups by ID across data changes,
        // which relies on the hash-based IDs above.
        return true;
    }

    /**
     * 指定された子オブジェクトが選択可能であるかどうかを返す({@inheritDoc})
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // すべての子は選択可能です。
        return true;
    }

    @Override
    public void notifyDataSetChanged() {
        // Refreshes the word format before the list redraws so child rows use the current
        // preference.
        settings = AppPreferences.getAppearanceUniqueWordFormat();
        super.notifyDataSetChanged();
    }
}
