/*
 * Outcome of one font download request; FontDownloadService turns each value except SUCCESS into
 * an error toast.
 */
package jp.co.velmetia.android.multi_dic.font;

/**
 * フォントダウンロードの結果を保持する
 */
enum DownloadResult {

  SUCCESS,

  NO_STORAGE,

  READ_ONLY,

  WRITE_ERROR,

  DOWNLOAD_ERROR,

  INSUFFICIENT,

  FATAL,

}
