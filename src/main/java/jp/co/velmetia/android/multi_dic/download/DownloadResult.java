package jp.co.velmetia.android.multi_dic.download;

/**
 * ダウンロード結果。
 *
 */
public enum DownloadResult {
   /** 成功 */
   SUCCESS,
   /** ダウンロードでエラーが発生 */
   ERROR_DOWNLOAD,
   /** ダウンロードは完了したが、保存でエラーが発生 */
   ERROR_WRITE,
   /** チェックサムの検証に失敗 */
   ERROR_CERTIFICATION_FAIL,
}
