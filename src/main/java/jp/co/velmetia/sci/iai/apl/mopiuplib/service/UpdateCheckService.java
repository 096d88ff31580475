/*
 * Runs one periodic update check each time the alarm set by UpdateChecker starts this service.
 * While suspended, it only books the next alarm. Otherwise it notifies when a newer version exists
 * that the market has not already installed, or when the NTA flags are set and a same or newer
 * version exists. In the remaining successful case it deletes any downloaded APK and cancels the
 * notification.
 */
package jp.co.velmetia.sci.iai.apl.mopiuplib.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import jp.co.velmetia.sci.iai.apl.mopiuplib.util.ApkDownloader;
import jp.co.velmetia.sci.iai.apl.mopiuplib.util.Logger;
import jp.co.velmetia.sci.iai.apl.mopiuplib.util.UpdateChecker;
import jp.co.velmetia.sci.iai.apl.mopiuplib.util.UpdateException;

/**
 * アップデートチェック
 * アップデートが必要か判定し、必要であれば、ユーザにアップデートを促します。
 *
 */
public class UpdateCheckService extends IntentService {

    /**
     * コンストラクタ
     */
    public UpdateCheckService() {
        super("CheckUpdateService");
    }

    /*
     * (非 Javadoc)
     * @see android.app.IntentService#onHandleIntent(android.content.Intent)
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        Logger.logDebug(UpdateCheckService.class, "onHandleIntent");

        // The next alarm is booked before the suspension and network checks, so the periodic alarm
        // keeps firing even when this run skips or fails.
        Context context = getApplicationContext();

        // 次の起動設定
        UpdateChecker.scheduleDefault(context);

        // 一時的に起動を抑止しているかどうか
        boolean suspended = UpdateChecker.isSuspended(context);
        if (suspended) {
            Logger.logDebug(UpdateCheckService.class, "suspended check update");
        } else {
            try {
                // With short-circuit evaluation, isOutdated runs only when a newer version was
                // found, and isOutdated records the version code on its first call. Each of these
                // checks downloads the version file again.
                if (UpdateChecker.isNewerAvailable(context) && !UpdateChecker.isOutdated(context)) {
                    // 新しいバージョンがあり、マーケットで更新済みでない場合
                    Logger.logDebug(UpdateCheckService.class, "need update");
                    UpdateChecker.notifyUpdate(context);
                } else if (UpdateChecker.isNewerOrSameAvailable(context)
                        && UpdateChecker.isFromNtaMarket(context)) {
                    // NTAマーケットでダウンロード時に、最新＆同一版がある場合
                    Logger.logDebug(UpdateCheckService.class, "need update");
                    UpdateChecker.notifyUpdate(context);
                } else {
                    // No update applies, so a previously downloaded APK and any shown notification
                    // are removed.
                    Logger.logDebug(UpdateCheckService.class, "unless update");
                    ApkDownloader.deleteDownloadedFile(context);
                    UpdateChecker.cancelNotification(context);
                }
            } catch (UpdateException e) {
                // Offline or unreadable version data leaves the notification and the file
                // untouched; the next scheduled run tries again.
                Logger.logDebug(UpdateCheckService.class, "not online");
            }
        }

        stopSelf();
    }

}
