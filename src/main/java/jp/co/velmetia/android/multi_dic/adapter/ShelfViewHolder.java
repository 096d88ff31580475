/*
 * Holds one shelf row's views and per-row state. ShelfAdapter creates it in newView, keeps it as
 * the row's tag, and resets its code, cover drawable and needsUpdate flag on each bind.
 */
package jp.co.velmetia.android.multi_dic.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import jp.co.velmetia.android.multi_dic.drawable.CrossfadeDrawable;

/**
 * 本棚の1冊のビュー。カバー画像は updateSelectors で読み込まれる。
 */
public final class ShelfViewHolder {
    public boolean needsUpdate;
    public String dictionaryCode;
    public CrossfadeDrawable coverDrawable;
    public View progressView;
    public ImageView coverView;
    TextView titleView;
}
