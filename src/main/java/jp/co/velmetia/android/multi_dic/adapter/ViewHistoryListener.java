/*
 * Notified when the selection in the viewing-history list changes.
 */
package jp.co.velmetia.android.multi_dic.adapter;

/**
 * 閲覧履歴の選択変更の通知先
 */
public interface ViewHistoryListener {
    void onSelectionChanged();
}
