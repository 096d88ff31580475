/*
 * Coordinates periodic update checks. It sets AlarmManager alarms that start UpdateCheckService,
 * fetches the published version code as a text file over HTTP, compares it with the installed
 * version, and shows or cancels the notification that opens UpdatePackageActivity. Suspension and
 * the recorded version code live in UpdateInfoStore, read and written as UpdateState, so suspend,
 * isSuspended and isOutdated share that state. The version checks throw UpdateException when the
 * version file cannot be fetched or parsed. They skip the network entirely for apps marked as from
 * another market.
 */
package jp.co.velmetia.sci.iai.apl.mopiuplib.util;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;

import jp.co.velmetia.sci.iai.apl.mopiuplib.activity.UpdatePackageActivity;
import jp.co.velmetia.sci.iai.apl.mopiuplib.info.UpdateState;
import jp.co.velmetia.sci.iai.apl.mopiuplib.prefs.UpdateInfoStore;
import jp.co.velmetia.sci.iai.apl.mopiuplib.service.UpdateCheckService;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * アップデートの必要の有無を確認します。
 */
public class UpdateChecker {

    /**
     * アラームにより一定間隔後に処理を起動するスケジューリング処理を行います。
     * @param context アプリケーションコンテキスト
     * @param millis アラーム発生までの時間（ミリ秒）
     * @return 次回アラーム発生時刻(millis)
     */
    private static long scheduleNext(Context context, long millis) {
        // The target is wall-clock time, and RTC alarms fire on that clock without waking a
        // sleeping device.
        long nextTime = System.currentTimeMillis() + millis;
        Intent intent = new Intent(context, UpdateCheckService.class);
        // Request code 0 and an identical intent yield the same PendingIntent each time, so each
        // new alarm replaces the pending one rather than adding another.
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, 0);
        AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        mgr.set(AlarmManager.RTC, nextTime, pendingIntent);

        if (Logger.isDebugEnabled()) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            Date nextDate = new Date(nextTime);
            Logger.logDebug(UpdateChecker.class,
                    String.format("scheduled next update : at [%s], interval [%d]ms",
                                  format.format(nextDate),
                                  millis)
                          );
        }

        return nextTime;
    }

    /**
     * URLに対してHTTPのGET要求を行います。
     *
     * @param context アプリケーションコンテキスト
     * @param url URL
     * @param connectionTimeout 接続時タイムアウト時間
     * @param soTimeout データ受信時タイムアウト
     * @return レスポンスメッセージを返します。
     * @throws UpdateException 通信時に例外が発生した場合にスローされます。
     */
    private static HttpResponse httpGet(Context context, String url, int connectionTimeout, int soTimeout)
    throws UpdateException {

        HttpResponse response = null;

        // オフライン時
        if (!AppEnvironment.isOnline(context)) {
            Logger.logDebug(UpdateChecker.class, "not online");
            // Offline yields null rather than an exception; fetchLatestVersionCode turns that null
            // into UpdateException.
            response = null;
        } else {
            // DefaultHttpClientのインスタンス作成
            DefaultHttpClient client = new DefaultHttpClient();

            // タイムアウト設定
            HttpParams params = client.getParams();
            // HTTPの接続タイムアウト
            HttpConnectionParams.setConnectionTimeout(params, connectionTimeout);
            // データ受信のタイムアウト
            HttpConnectionParams.setSoTimeout(params, soTimeout);
            params.setBooleanParameter("http.protocol.expect-continue", false);
            params.setParameter("http.useragent", AppMetadata.getUserAgent(context));

            HttpGet get = new HttpGet(url);

            try {
                response = client.execute(get);
            } catch (Exception e) {
                // Connection errors and timeouts are wrapped, so callers handle a single exception
                // type.
                throw new UpdateException(e);
            }
        }

        return response;
    }

    /**
     * アップデートのチェックサービスを起動します。
     * @param context コンテキスト
     */
    public static void start(Context context) {
        Logger.logDebug(UpdateChecker.class, "startCheckUpdateService");

        UpdateInfoStore store = new UpdateInfoStore(context);
        // Writes false under CHECK_SUSPENDED in the store's preferences, then schedules the
        // service one second ahead, replacing any pending periodic alarm.
        SharedPreferences.Editor editor = store.prefs.edit();
        editor.putBoolean("CHECK_SUSPENDED", false);
        editor.commit();

        // すぐにチェックするための次回設定
        scheduleNext(context, 1000);
    }

    /**
     * アップデートのチェックサービスを抑止状態にします。
     * @param context コンテキスト
     */
    public static void suspend(Context context) {
        Logger.logDebug(UpdateChecker.class, "suspendCheckUpdateService");

        UpdateInfoStore store = new UpdateInfoStore(context);
        UpdateState state = store.load();
        // suspendedAt records the start, and isSuspended measures the suspension window from it.
        state.suspended = true;
        state.suspendedAt = System.currentTimeMillis();
        store.save(state);
    }

    /**
     * アップデートの有無を確認します。
     * @param context コンテキスト
     * @return アップデートが存在する場合は true を返します。
     * @throws UpdateException 最新バージョンコードを取得できなかった場合にスローされます。
     */
    public static boolean isNewerAvailable(Context context) throws UpdateException {
        boolean ret = false;

        // このアプリが他マーケットでダウンロードされた場合
        // はアップデート対象外とする。
        boolean isOtherMarket = AppMetadata.isOtherMarket(context);
        // Apps marked as from another market never get an update here, and no request is made.
        if (!isOtherMarket) {
            int currentVersionCode
                = AppEnvironment.getCurrentVersionCode(context);
            int latestVersionCode
                = fetchLatestVersionCode(context);

            if (latestVersionCode == -1) {
                ret = false;
            } else {
                // The version must be strictly newer: installed 10 with published 11 gives true,
                // and with published 10 gives false. A published -1 counts as no update.
                if (currentVersionCode < latestVersionCode) {
                    ret = true;
                }
            }

            if (Logger.isDebugEnabled()) {
                Logger.logDebug(UpdateChecker.class,
                                String.format("checked need update : %s, cur [%d], latest [%d]",
                                              ret,
                                              currentVersionCode,
                                              latestVersionCode)
                               );
            }
        }
        return ret;
    }

    /**
     * 同一版を含めアップデートの有無を確認します。
     * @param context コンテキスト
     * @return アップデートが存在する場合は true を返します。
     * @throws UpdateException 最新バージョンコードを取得できなかった場合にスローされます。
     */
    public static boolean isNewerOrSameAvailable(Context context) throws UpdateException {
        boolean ret = false;

        // このアプリが他マーケットでダウンロードされた場合
        // はアップデート対象外とする。
        boolean isOtherMarket = AppMetadata.isOtherMarket(context);
        if (!isOtherMarket) {
            int currentVersionCode
                = AppEnvironment.getCurrentVersionCode(context);
            int latestVersionCode
                = fetchLatestVersionCode(context);

            // Unlike isNewerAvailable, an equal code also counts: installed 11 and published 11
            // give true.
            if (latestVersionCode == -1) {
                ret = false;
            } else {
                // 同一バージョンの場合も対象に含める
                if (currentVersionCode <= latestVersionCode) {
                    ret = true;
                }
            }

            if (Logger.isDebugEnabled()) {
                Logger.logDebug(UpdateChecker.class,
                                String.format("checked need update : %s, cur [%d], latest [%d]",
                                              ret,
                                              currentVersionCode,
                                              latestVersionCode)
                               );
            }
        }
        return ret;
    }

    /**
     * アップデートが抑止されているかどうかを返します。
     * @param context コンテキスト
     * @return アップデートが抑止されている場合は true を返します。
     */
    public static boolean isSuspended(Context context) {
        boolean ret = false;

        UpdateInfoStore store = new UpdateInfoStore(context);
        UpdateState state = store.load();
        // The stored suspended flag is not cleared here; the suspension simply lapses once its
        // window has passed.
        if (state.suspended) {
            // 抑止チェック
            long suspendedAt = state.suspendedAt;
            Bundle bundle = AppMetadata.getMetaData(context);
            int metaInt = bundle.getInt("MOPIUPLIB_CHECK_SUSPEND_DURATION", 0);
            // Durations below 1 fall back to 10 minutes (600000 ms). For example, after a
            // suspension at time T, checks stay suspended while now is before T + 600000; at
            // exactly that moment the suspension has ended.
            long cycle =  metaInt < 1 ? 10 * 60 * 1000 : metaInt;
            long check = suspendedAt + cycle;
            ret = check > System.currentTimeMillis();
        }

        return ret;
    }

    /**
     * マーケットへ更新を委譲している場合に、記録済みのバージョンより
     * 現在のバージョンが新しいかどうかを確認します。
     * @param context コンテキスト
     * @return 記録済みのバージョンより現在のバージョンが新しい場合は true を返します。
     */
    public static boolean isOutdated(Context context){
        boolean marketAuto = AppMetadata.isEntrustedToMarket(context);
        int currentVersionCode = AppEnvironment.getCurrentVersionCode(context);

        // バージョンコードが記録されていない場合は現在のバージョンコードを記録する
        UpdateInfoStore store = new UpdateInfoStore(context);
        UpdateState state = store.load();
        // On the first call with nothing recorded (0 or less), the current version code is stored,
        // so that call compares equal and returns false. The value is not advanced afterwards
        // here.
        if (state.recordedVersionCode <= 0) {
            state.recordedVersionCode = AppEnvironment.getCurrentVersionCode(context);
            store.save(state);
        }

        int recordedVersionCode = state.recordedVersionCode;
        // Example: with the entrust flag set, recorded 5 and current 6 give true, because the
        // installed app has already moved past the recorded version. Without the entrust flag the
        // result is false.
        return marketAuto && recordedVersionCode != -1 && recordedVersionCode < currentVersionCode;
    }

    /**
     * NTAマーケットからダウンロードされたことを示すかどうかを確認します。
     * @param context コンテキスト
     * @return NTAマーケットからダウンロードされたことを示す場合は true を返します。
     */
    public static boolean isFromNtaMarket(Context context) {
        boolean marketAuto = AppMetadata.isEntrustedToMarket(context);
        Bundle bundle = AppMetadata.getMetaData(context);
        boolean fromNtaMarket = bundle.getBoolean("MOPIUPLIB_FROM_NTA_MARKET", false);
        // Both the entrust flag and the NTA flag must be set in the manifest meta-data.
        return marketAuto && fromNtaMarket;
    }

    /**
     * ユーザにアップデートの案内を通知します。
     * @param context アプリケーションコンテキスト
     */
    public static void notifyUpdate(Context context) {
        // cancelNotification uses the same id, so it removes the entry posted here, and a repeated
        // call replaces that entry.
        int notificationId = AppMetadata.getNotificationId(context);
        NotificationManager notificationManager =
                (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

        String appName = AppMetadata.getAppName(context);
        int iconId = AppMetadata.getIconRes(context);

        // msg_notify_newer is a format string that receives the app name.
        String contentTitle = String.format(
                ResourceStrings.getResourceString("msg_notify_newer"),
                appName);

        // 処理概要案内タイトルに環境バージョンの追記
        if (AppMetadata.isStaging()) {
            contentTitle = "（STG環境）" + contentTitle;
        }

        String contentText = ResourceStrings.getResourceString("msg_notify_guide");

        int flags = 0;
        // Tapping the notification opens UpdatePackageActivity in a new task.
        PendingIntent pendingIntent =
                PendingIntent.getActivity(context, 0, updatePackageIntent(context), flags);

        // The app name doubles as the ticker text, and setLatestEventInfo fills in the title, the
        // text and the tap action.
        Notification notification = new Notification(iconId, appName, System.currentTimeMillis());
        notification.setLatestEventInfo(context, contentTitle, contentText, pendingIntent);

        notificationManager.notify(notificationId, notification);

    }

    /**
     * GooglePlay Marketに誘導するためのIntentを生成します。
     * @param context アプリケーションコンテキスト
     * @return 実行するとGooglePlay Marketに遷移するIntent
     */
    public static Intent marketIntent(Context context) {
        String marketUrl = "market://details?id=" + context.getPackageName();
        return new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl));
    }

    /**
     * アプリ実行のIntentを生成します。
     * @param context アプリケーションコンテキスト
     * @return Update Activityを実行するIntent
     */
    public static Intent updatePackageIntent(Context context) {
        Intent intent = new Intent(context, UpdatePackageActivity.class);
        // NEW_TASK allows the activity to start from a notification or another non-Activity
        // context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * ステータスバーの通知を表すアイコンを削除します。
     * @param context コンテキスト
     */
    public static void cancelNotification(Context context) {
        int notificationId = AppMetadata.getNotificationId(context);
        NotificationManager mgr =
                (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        mgr.cancel(notificationId);
    }

    /**
     * アップデートの定期チェックを行うためのサービス起動アラームを設定します。
     * 時間間隔はManifestのMETA-DATAタグにより指定されます。
     * @param context アプリケーションコンテキスト
     * @return 次回アラーム発生時刻(millis)
     */
    public static long scheduleDefault(Context context) {
        Bundle bundle = AppMetadata.getMetaData(context);
        int metaInt = bundle.getInt("MOPIUPLIB_ALARM_INTERVAL", 0);
        // Values below 1 give the 12-hour default (43200000 ms). Because the setting is an int,
        // the interval is limited to Integer.MAX_VALUE ms, about 24.8 days.
        long millis = metaInt < 1 ? 12 * 60 * 60 * 1000 : metaInt;
        return UpdateChecker.scheduleNext(context, millis);
    }

    /**
     * URLを使用し、ストアに公開されている最新のバージョンコードを取得します。
     * URLで取得できたバージョンコードはテキストファイルに記載されているものとします。
     * @param context アプリケーションコンテキスト
     * @return バージョンコードを返します。
     * @throws UpdateException バージョンコードを取得できなかった場合にスローされます。
     */
    private static int fetchLatestVersionCode(Context context) throws UpdateException {
        int latestVersionCode = -1;

        // libraryのMETADATAタグからURLの取得
        Bundle bundle = AppMetadata.getMetaData(context);
        // The version file is the base URL plus the package name plus .txt; for example,
        // vault_versions/ with com.sample.app gives vault_versions/com.sample.app.txt.
        String url = bundle.getString("MOPIUPLIB_LATEST_VERSION_CODE_BASE_URL");
        // METADATAタグにURLが指定されていない場合は、デフォルトのURLを使用する
        if (url == null) {
            if (AppMetadata.isStaging()) {
                // STG環境
                url = "http://stg.market.example/MKT00001/vault_versions/";
            } else {
                // 商用環境
                url = "http://market.example/MKT00001/vault_versions/";
            }

        }

        // バージョンコードを記載したファイルのファイル名（「パッケージ名.txt」)
        String file = context.getPackageName() + ".txt";

        int connectionTimeout = AppMetadata.getConnectTimeout(context);
        int soTimeout = AppMetadata.getSoTimeout(context);
        HttpResponse response = httpGet(context,
                           url + file,
                           connectionTimeout,
                           soTimeout);

        // httpGet returns null when offline, so null and any non-200 status both become
        // UpdateException here.
        if ((response == null) || (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK)) {
            // 200(OK)ではない場合は例外
            throw new UpdateException();
        }

        BufferedReader br = null;
        try {
            br = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
            // Only the first line is read, and it must be a plain decimal number. For example, 12
            // gives 12, while 12 with a trailing space, text or an empty file fails to parse and
            // becomes UpdateException.
            latestVersionCode = Integer.parseInt(br.readLine(), 10);
        } catch (Exception e) {
            throw new UpdateException();
        } finally {
            // BufferedReaderを閉じる
            try {
                br.close();
            } catch (Exception e2) {
                // ignore
            }
        }

        return latestVersionCode;
    }

}
