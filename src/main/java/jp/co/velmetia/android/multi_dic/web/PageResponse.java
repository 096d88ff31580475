/*
 * The result of fetching a word page: an address to load, or markup to show.
 */
package jp.co.velmetia.android.multi_dic.web;

/**
 * 単語説明ページの取得結果。url を読み込むか、html を表示する。
 */
public final class PageResponse {
    /** 表示できない辞書の結果 */
    public static final PageResponse UNSUPPORTED = new PageResponse();

    public String url;
    public String html;
}
