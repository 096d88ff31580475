/*
 * Receives whether a bookmark was added or removed, and its word.
 */
package jp.co.velmetia.android.multi_dic.adapter;

/**
 * ブックマークの追加・削除の通知先
 */
public interface BookmarkUpdateListener {
    void onBookmarkUpdated(boolean added, String word);
}
