/*
 * Callback to the screen that shows word pages, receiving each newly loaded word.
 */
package jp.co.velmetia.android.multi_dic.app;

import jp.co.velmetia.android.multi_dic.search.WordEntry;

/**
 * 単語ページを表示する画面。ページが別の単語を読み込むと通知を受ける。
 */
public interface WordPageHost
{
    void onWordChanged(WordEntry word);
}
