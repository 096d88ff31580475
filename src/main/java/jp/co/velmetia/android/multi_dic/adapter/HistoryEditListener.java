/*
 * Told the page index each time the tab pager selects a page.
 */
package jp.co.velmetia.android.multi_dic.adapter;

/**
 * 表示中のタブ位置の通知先
 */
public interface HistoryEditListener {
    void setPosition(int position);
}
