/*
 * Caches a search-result child row's word and summary text views.
 */
package jp.co.velmetia.android.multi_dic.adapter;

import android.widget.TextView;

/**
 * リストChild要素グループを表すビューホルダークラス
 */
final class ChildViewHolder {
    TextView wordName;
    TextView summary;
}
