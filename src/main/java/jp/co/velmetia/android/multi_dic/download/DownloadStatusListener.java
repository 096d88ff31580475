package jp.co.velmetia.android.multi_dic.download;

/**
 * ダウンロードの進捗状況の更新を通知するためのリスナ。
 *
 */
public interface DownloadStatusListener {
   /**
    * 進捗状況の更新を通知する。
    * @param status 進捗状況
    */
   void onStatusChanged(DownloadStatus status);
}
