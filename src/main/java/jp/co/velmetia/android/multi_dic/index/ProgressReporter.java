/*
 * Converts progress scaled by 100 into a value out of 100 and broadcasts it for its dictionary.
 * For example, 4550 becomes 45, since integer division truncates.
 */
package jp.co.velmetia.android.multi_dic.index;

import com.base.task.listener.ProgressListener;

/**
 * 進捗をIndexNotifier経由で通知する機能
 */
final class ProgressReporter implements ProgressListener {
    private final String dictionaryCode;
    final IndexUpdateService service;

    ProgressReporter(IndexUpdateService service, String dictionaryCode) {
        this.service = service;
        this.dictionaryCode = dictionaryCode;
    }

    @Override
    public final void onProgress(int progressScaled) {
        // 100倍された進捗値を最大値100に対する値に換算する
        int progress = progressScaled / 100;
        IndexNotifications.broadcastProgress(this.dictionaryCode, 100, progress);
    }
}
