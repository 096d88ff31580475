package jp.co.velmetia.android.multi_dic.app;

/**
 * 検索の状態
 * 
 */
public enum SearchState
{
    /** 検索は停止中 */
    STATE_NONE,

    /** 単語選択中 */
    STATE_SELECT,

    /** 検索中 */
    STATE_SEARCH,
}
