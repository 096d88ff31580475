package jp.co.velmetia.android.multi_dic.app;

/**
 * 検索の状態イベントリスナ
 * 
 */
public interface SearchStateListener
{
    /**
     * 検索の状態設定
     * 
     * @param searchState 検索の状態
     */
    void setState(SearchState searchState);

    /**
     * 状態のリセット
     */
    void resetState();
}
