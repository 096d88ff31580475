/*
 * Caches a suggestion row's dictionary icon and word views.
 */
package jp.co.velmetia.android.multi_dic.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * サジェストView Holderクラス
 */
final class SuggestViewHolder {
    ImageView icon;
    TextView wordName;
}
