package jp.co.velmetia.android.multi_dic.app;

import jp.co.velmetia.android.multi_dic.search.WordEntry;

/**
 * 単語ページの読み込み進捗リスナ
 */
public interface ProgressListener
{
    /** @param percent 0 to 100 */
    void onProgress(WordEntry word, int percent);
}
