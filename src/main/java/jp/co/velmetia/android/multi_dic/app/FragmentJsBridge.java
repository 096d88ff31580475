/*
 * Methods called from page JavaScript run off the UI thread, so each one posts a runnable to the
 * fragment's WebView to build and show its popup there. Both anchor the popup on the WebView and
 * pass the path string through unchanged.
 */
package jp.co.velmetia.android.multi_dic.app;

import android.webkit.JavascriptInterface;

import jp.co.velmetia.android.multi_dic.view.ImagePopup;
import jp.co.velmetia.android.multi_dic.view.VerticalScrollImagePopup;

/** 単語ページの JavaScript から呼ばれる処理（名前 fragmentjs）。ページ内の画像を拡大表示する。 */
final class FragmentJsBridge
{
    final WordDescriptionFragment fragment;

    FragmentJsBridge(WordDescriptionFragment fragment)
    {
        this.fragment = fragment;
    }

    /** 画像をポップアップで表示する */
    @JavascriptInterface
    public void showImage(final String path)
    {
        // The fragment's activity and WebView are read when the runnable runs on the UI thread,
        // not at the moment the page makes the call.
        fragment.webView.post(new Runnable()
        {
            @Override
            public void run()
            {
                ImagePopup.create(fragment.getActivity(), fragment.webView, path).showAt(fragment.webView);
            }
        });
    }

    /** 縦に長い画像をスクロールできるポップアップで表示する */
    @JavascriptInterface
    public void showTallImage(final String path)
    {
        fragment.webView.post(new Runnable()
        {
            @Override
            public void run()
            {
                VerticalScrollImagePopup.create(fragment.getActivity(), fragment.webView, path).showAt(fragment.webView);
            }
        });
    }
}
