/*
 * Acts as its own FileDownloader listener, so each status change during a download is rebroadcast
 * as a progress notification tagged with fontCode.
 */
package jp.co.velmetia.android.multi_dic.font;

import jp.co.velmetia.android.multi_dic.download.DownloadStatus;
import jp.co.velmetia.android.multi_dic.download.DownloadStatusListener;
import jp.co.velmetia.android.multi_dic.download.FileDownloader;

/**
 * フォントファイルのダウンロード状況を通知するリスナー
 */
final class FontDownloadListener extends FileDownloader implements DownloadStatusListener {

  /**
   * Set before download() starts, because every progress broadcast carries this value as its font
   * code.
   */
  String fontCode;

  public FontDownloadListener() {
    listener = this;
  }

  @Override
  public final void onStatusChanged(final DownloadStatus status) {
    FontNotifier.sendProgress(fontCode, status.progress);
  }

}
