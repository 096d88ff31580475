/*
 * Static helpers that read the network state and this app's version code from the Android system
 * services.
 */
package jp.co.velmetia.sci.iai.apl.mopiuplib.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 実行環境の情報を取得します。
 */
public final class AppEnvironment {

    private AppEnvironment() {
    }

    /**
     * ネットワークに接続されているかどうかを取得します。
     * @param context コンテキスト
     * @return 接続されている場合は true
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // The value is false when there is no active network as well as when one exists but is not
        // connected.
        return info != null && info.isConnected();
    }

    /**
     * 自アプリのバージョンコードを取得します。
     * @param context コンテキスト
     * @return バージョンコード。取得できない場合は -1
     */
    public static int getCurrentVersionCode(Context context) {
        try {
            // The version code comes from this app's own package info. NameNotFoundException gives
            // -1, which no real version code uses.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }
}
