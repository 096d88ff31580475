/*
 * Called whenever a check box on a bookmark row changes.
 */
package jp.co.velmetia.android.multi_dic.adapter;

/**
 * ブックマークの選択変更の通知先
 */
public interface BookmarkSelectionListener {
    void onSelectionRefresh();
}
