/*
 * Caches a theme row's preview icon and checked label views.
 */
package jp.co.velmetia.android.multi_dic.adapter;

import android.widget.CheckedTextView;
import android.widget.ImageView;

/**
 * テーマ選択ViewHolderクラス
 */
final class ThemeViewHolder {
    ImageView icon;
    CheckedTextView check;
}
