/*
 * Relays status changes from the inherited FileDownloader to IndexNotifications as progress out of
 * 100 for dictionaryCode, which must be set before the first change arrives.
 */
package jp.co.velmetia.android.multi_dic.index;

import jp.co.velmetia.android.multi_dic.download.DownloadStatus;
import jp.co.velmetia.android.multi_dic.download.DownloadStatusListener;
import jp.co.velmetia.android.multi_dic.download.FileDownloader;

/**
 * ダウンロード状態の変化を辞書単位の進捗として通知する
 */
final class DictionaryStateListener extends FileDownloader
        implements DownloadStatusListener {
    String dictionaryCode;
    /**
     * The inherited listener field points back at this object, so every status change comes to
     * onStatusChanged.
     */
    public DictionaryStateListener() {
        // 自身をダウンロード状態のlistenerとして登録する
        super.listener = this;
    }

    @Override
    public final void onStatusChanged(DownloadStatus downloadStatus) {
        // The download progress is a percentage, so the maximum is 100.
        IndexNotifications.broadcastProgress(dictionaryCode, 100, downloadStatus.progress);

    }
}
