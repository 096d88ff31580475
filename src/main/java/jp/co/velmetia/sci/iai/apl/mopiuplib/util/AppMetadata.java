/*
 * Reads the library's settings from the manifest meta-data attached to UpdatePackageActivity and
 * supplies fallbacks. The settings cover the app name, icon and notification id, market flags,
 * HTTP timeouts and the user agent; the staging switch is read from the library resource bundle.
 * The context-taking getters all go through getMetaData, which gives an empty Bundle when the
 * activity declares no meta-data. isOtherMarket also consults the state stored by UpdateInfoStore.
 */
package jp.co.velmetia.sci.iai.apl.mopiuplib.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import jp.co.velmetia.sci.iai.apl.mopiuplib.activity.UpdatePackageActivity;
import jp.co.velmetia.sci.iai.apl.mopiuplib.prefs.UpdateInfoStore;

/**
 * アプリのプロパティを表します。
 */
public final class AppMetadata {

    /**
     * 自アプリの名前を取得します。
     * 自アプリ名の取得は、以下の順番で行います。
     * 1) MOPIUPLIB_APPNAMEから文字列リソースからID取得を試み、取得に成功した場合はその値を返します。
     * 2) 取得できなかった場合は、MOPIUPLIB_APPNAMEそのものの値を返します。
     *
     * @param context コンテキスト
     * @return 自アプリ名
     */
    public static String getAppName(Context context) {
        Bundle bundle = AppMetadata.getMetaData(context);

        String appname;
        try {
            // 1)MOPIUPLIB_APPNAMEから文字列リソースからID取得を試み、取得に成功した場合はその値を返します。
            int metaName = bundle.getInt("MOPIUPLIB_APPNAME", 0);
            // A resource reference in the manifest arrives as an int id. A plain string value
            // makes getInt fall back to 0, and then the literal string is used.
            if (metaName == 0) {
                appname = bundle.getString("MOPIUPLIB_APPNAME");
            } else {
                // If the id cannot be resolved, the catch below falls back to the literal string
                // value.
                appname = context.getString(metaName);
            }
        } catch (Exception e) {
            // 取得できなかった場合は、MOPIUPLIB_APPNAMEそのものの値を返します。
            appname = bundle.getString("MOPIUPLIB_APPNAME");
        }

        return appname;
    }


    /**
     * 実行環境がステージングかどうかを取得します
     *
     * @return ステージング環境の場合は true
     */
    public static boolean isStaging() {
        boolean isStaging = false;

        // リソースから取得
        String devMode = ResourceStrings.getResourceString("dev_mode");
        // Only staging turns this on; product and any other value leave the default false.
        if ("staging".equals(devMode)) {
            isStaging = true;
        } else if ("product".equals(devMode)) {
            isStaging = false;
        }

        return isStaging;
    }

    /**
     * 自アプリのアイコンのリソースを取得します。
     * @param context コンテキスト
     * @return アイコンのリソースID
     */
    public static int getIconRes(Context context) {
        Bundle bundle = AppMetadata.getMetaData(context);
        return bundle.getInt("MOPIUPLIB_APPICON", 0);
    }

    /**
     * Notificationを識別するIDを取得します。
     * MOPIUPLIB_NOTIFICATION_IDから取得し、
     * 0の場合はMOPIUPLIB_APPICON（アプリのアイコン）から取得します。
     * @param context コンテキスト
     * @return Notification用ID
     */
    public static int getNotificationId(Context context) {
        Bundle bundle = AppMetadata.getMetaData(context);
        int notificationId = bundle.getInt("MOPIUPLIB_NOTIFICATION_ID", 0);

        // When no id is configured, the icon resource id is used instead; both are 0 when neither
        // is set.
        if (notificationId == 0) {
            notificationId = getIconRes(context);
        }

        return notificationId;
    }

    /**
     * 他マーケットからダウンロードしたアプリかどうかを判定します。
     * @param context コンテキスト
     * @return 他マーケットからダウンロードしたアプリの場合true
     */
    public static boolean isOtherMarket(Context context) {
        // マニフェストで定義している内容を優先とする。
        Bundle bundle = AppMetadata.getMetaData(context);
        boolean isOther = bundle.getBoolean("MOPIUPLIB_FROM_OTHER_MARKET", false);

        // マニフェストで指定されていない場合は記録済みの状態を使用する。
        if (!isOther) {
            // A manifest true wins. Otherwise the flag recorded in UpdateInfoStore decides, so a
            // stored true also marks the app as from another market.
            UpdateInfoStore store = new UpdateInfoStore(context);
            isOther = store.load().fromOtherMarket;
        }

        return isOther;
    }

    /**
     * Google Playのアップデートに委譲するかどうかを判定します。
     * @param context コンテキスト
     * @return Google Playに委譲する場合true
     */
    public static boolean isEntrustedToMarket(Context context) {
        Bundle bundle = AppMetadata.getMetaData(context);
        return bundle.getBoolean("MOPIUPLIB_ENTRUST_UPDATING_TO_ANDROIDMARKET", false);
    }

    /**
     * 接続タイムアウト時間（ミリ秒）を取得します。
     * @param context コンテキスト
     * @return 接続タイムアウト時間（ミリ秒）
     */
    public static int getConnectTimeout(Context context) {
        // デフォルトは3秒
        int defaultTimeout = 3000;

        // 接続タイムアウトのチューニング
        Bundle bundle = AppMetadata.getMetaData(context);
        int metaInt = bundle.getInt("MOPIUPLIB_CONNECTION_TIMEOUT", 0);

        // Missing, zero or negative values give the 3000 ms default; for example, 5000 is used as
        // is.
        if (metaInt <= 0) {
            return defaultTimeout;
        }
        else {
            return metaInt;
        }
    }

    /**
     * データ受信タイムアウト時間（ミリ秒）を取得します。
     * @param context コンテキスト
     * @return データ受信タイムアウト時間（ミリ秒）
     */
    public static int getSoTimeout(Context context) {
        // デフォルトは3秒
        int defaultTimeout = 3000;

        // データ受信タイムアウトのチューニング
        Bundle bundle = AppMetadata.getMetaData(context);
        int metaInt = bundle.getInt("MOPIUPLIB_SO_TIMEOUT", 0);

        // Same rule as getConnectTimeout: values below 1 become 3000 ms.
        if (metaInt <= 0) {
            return defaultTimeout;
        }
        else {
            return metaInt;
        }
    }

    /**
     * User-Agentを取得します。
     * @param context アプリケーションコンテキスト
     * @return User-Agent
     */
    public static String getUserAgent(Context context) {
        Bundle bundle = AppMetadata.getMetaData(context);
        String userAgent;
        // containsKey is used, so a configured value is taken even when it is an empty string.
        if (bundle.containsKey("MOPIUPLIB_USER_AGENT")) {
            userAgent = bundle.getString("MOPIUPLIB_USER_AGENT");
        } else {
            if(isStaging()) {
                // STG環境
                userAgent = "MopitaUpdaterLib-STG/1.1.0";
            } else {
                // 商用環境
                userAgent = "MopitaUpdaterLib-本番/1.1.0";
            }
        }

        return userAgent;
    }

    /**
     * マニフェストにより設定されたメタデータ（Bundle）を取得します。
     * @param context コンテキスト
     * @return メタデータ（メタデータの指定がない場合は空の Bundle、取得に失敗した場合はnullを返します）
     */
    static Bundle getMetaData(Context context) {
        ActivityInfo ai = findActivityInfo(context);
        // A null ActivityInfo means UpdatePackageActivity is not declared, and null is returned. A
        // declared activity without meta-data gives an empty Bundle, so the getters return their
        // defaults.
        return ai == null ? null : (ai.metaData != null ? ai.metaData : new Bundle());
    }

    /**
     * 指定したアプリケーションパッケージより、「UpdatePackageActivity」に定義された
     * アクティビティ情報を取得します。
     * @param context コンテキスト
     * @return アクティビティ情報。見つからない場合は null を返します。
     */
    private static ActivityInfo findActivityInfo(Context context) {
        ActivityInfo ai = null;
        try {
            PackageManager pm = context.getPackageManager();
            ComponentName cn = new ComponentName(context, UpdatePackageActivity.class);
            // GET_META_DATA is needed for metaData to be filled. The NameNotFoundException raised
            // when the activity is not in the manifest is swallowed and gives null.
            ai = pm.getActivityInfo(cn, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            // 見つからない場合は何もしない
        }
        return ai;
    }

}
