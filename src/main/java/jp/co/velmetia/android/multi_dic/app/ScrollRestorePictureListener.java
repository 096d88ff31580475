/*
 * Restores the saved scroll offset once the WebView draws new content, then sets scrollY to -1 so
 * later redraws keep the user's scrolling.
 */
package jp.co.velmetia.android.multi_dic.app;

import android.graphics.Picture;
import android.webkit.WebView;

/** 画面のロード時にスクロール位置を復帰するリスナ */
final class ScrollRestorePictureListener implements WebView.PictureListener
{
    /** WordDescriptionFragment */
    final WordDescriptionFragment fragment;

    /**
     * コンストラクタ
     * 
     * @param obj WordDescriptionFragment
     */
    ScrollRestorePictureListener(WordDescriptionFragment obj)
    {
        this.fragment = obj;
    }

    @Override
    @Deprecated
    public final void onNewPicture(final WebView view, final Picture picture)
    {
        // スクロール位置を復帰する
        if (fragment.scrollY >= 0)
        {
            fragment.webView.scrollTo(0, fragment.scrollY);
        }

        // スクロール位置をリセットする
        fragment.scrollY = -1;
    }
}
