package jp.co.velmetia.android.multi_dic.index;

/**
 * 索引データベース更新に関するエラーを表す定義です
 */
enum IndexUpdateResult {
    /**
     * INVALID_DATABASE: some index databases are missing or invalid and still need an update.
     */
    SUCCESS, NO_STORAGE, INVALID_DATABASE, READ_ONLY, WRITE_ERROR, DOWNLOAD_ERROR, INSUFFICIENT, FATAL
}
