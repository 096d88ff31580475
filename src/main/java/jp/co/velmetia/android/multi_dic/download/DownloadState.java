package jp.co.velmetia.android.multi_dic.download;

/**
 * ダウンロード状態の定義。
 *
 */
public enum DownloadState {
   /** サイズ確認中 */
   SIZING,
   /** ダウンロード中 */
   DOWNLOADING,
   /** 検証中 */
   CERTIFICATING,
   /** ダウンロード完了 */
   COMPLETED,
   /** すでにダウンロード済み */
   ALREADY_EXIST,
   /** ダウンロード失敗 */
   FAILED,
}
