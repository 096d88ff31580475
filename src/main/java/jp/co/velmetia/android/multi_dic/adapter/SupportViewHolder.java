/*
 * Caches a support row's title and summary views.
 */
package jp.co.velmetia.android.multi_dic.adapter;

import android.widget.TextView;

/**
 * サポート用リストのView Holderクラス
 */
final class SupportViewHolder {
    TextView title;
    TextView summary;
}
