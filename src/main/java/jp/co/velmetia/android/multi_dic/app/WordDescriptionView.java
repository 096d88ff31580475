package jp.co.velmetia.android.multi_dic.app;

import android.webkit.WebView;

public interface WordDescriptionView
{
    /** 単語解説の内容を再読み込みする */
    void reloadContent();

    /** 表示するWebView を取得する */
    WebView getWebView();

    /** 表示しているアイテムのタイトル文字列を取得する */
    CharSequence getTitleText();
}
