/*
 * Contract for a screen showing a word description: voice input, its WebView and a title text.
 */
package jp.co.velmetia.android.multi_dic.app;

import android.webkit.WebView;

public interface WordDescriptionView
{
    /** 音声入力を開始する */
    void startVoiceInput();

    /** 表示するWebView を取得する */
    WebView getWebView();

    /** 表示しているアイテムのタイトル文字列を取得する */
    CharSequence getTitleText();
}
