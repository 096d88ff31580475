/*
 * Feeds each byte count reported during the copy into its FileDownloader's downloadedBytes and
 * sends a SUCCESS notification, so the listener's percentage rises as data is written.
 */
package jp.co.velmetia.android.multi_dic.download;

import com.common.util.io.ProgressListener;

/**
 * ファイルコピー中のダウンロード進捗を通知するリスナ。
 *
 */
final class DownloadProgressListener implements ProgressListener {
   final FileDownloader owner;
   
   DownloadProgressListener(FileDownloader owner) {
      this.owner = owner;
   }

   @Override
   public final void onProgress(long bytes) {
      // ダウンロード済みバイト数
      owner.downloadedBytes += bytes;
      
      // ステータス変更通知
      owner.notifyListener(DownloadResult.SUCCESS);
   }

}
