package jp.co.velmetia.android.multi_dic.app;

/**
 * 単語ページのテキスト選択と検索モードのイベントリスナ
 */
public interface WordChangeListener
{
    /** 選択した文字列を検索する */
    void searchFor(String query);

    /** テキスト選択を開始する */
    void startSelection();

    /** テキスト選択を終了する */
    void endSelection();

    /** 選択または検索モードを取り消す */
    boolean cancelMode();
}
