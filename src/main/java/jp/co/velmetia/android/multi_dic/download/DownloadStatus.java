package jp.co.velmetia.android.multi_dic.download;

/**
 * ダウンロードの進捗状況を表すクラス。
 *
 */
public final class DownloadStatus {
   /** 現在のダウンロード状態 */
   public DownloadState state;
   /** ダウンロード元のURL */
   public String url;
   /** 進捗 (0-100) */
   public int progress;
   /** 実行結果 */
   public DownloadResult result;
}
