/*
 * Caches a search-result group row's icon, dictionary name and hit-count views.
 */
package jp.co.velmetia.android.multi_dic.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * リストグループ要素グループを表すのViewホルダークラス
 */
final class GroupViewHolder {
    ImageView icon;
    TextView dictionaryName;
    TextView hitCount;
}
