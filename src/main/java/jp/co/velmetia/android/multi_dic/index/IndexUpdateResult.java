package jp.co.velmetia.android.multi_dic.index;

/**
 * 索引データベース更新に関するエラーを表す定義です
 */
enum IndexUpdateResult {
    /**
     * INVALID_DATABASE has no message in getUpdateMessage.
     */
    SUCCESS, NO_STORAGE, INVALID_DATABASE, READ_ONLY, WRITE_ERROR, DOWNLOAD_ERROR, INSUFFICIENT, FATAL
}
