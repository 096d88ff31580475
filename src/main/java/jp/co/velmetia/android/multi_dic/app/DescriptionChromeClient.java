/*
 * Forwards WebView load progress to the fragment's progress listener, tagging each value with
 * currentWord(), which is the stack top's word, the initial page's word, or null when neither is
 * set.
 */
package jp.co.velmetia.android.multi_dic.app;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/** 単語の説明の WebChromeClient */
final class DescriptionChromeClient extends WebChromeClient
{
    /** WordDescriptionFragment */
    final WordDescriptionFragment fragment;

    /**
     * コンストラクタ
     * 
     * @param obj WordDescriptionFragment
     */
    DescriptionChromeClient(WordDescriptionFragment obj)
    {
        this.fragment = obj;
    }

    @Override
    public final void onProgressChanged(final WebView view, final int newProgress)
    {
        // 進捗を報告する
        fragment.progressListener.onProgress(fragment.currentWord(), newProgress);
    }
}
