/*
 * Background task that decides whether an update is available and hands a numeric code to the
 * listener through UpdateTask. It returns 257 when one is available, 258 when the installed
 * version is current, and 259 when offline or when the version data could not be read. Unlike
 * UpdateCheckService, it ignores suspension and isOutdated.
 */
package jp.co.velmetia.sci.iai.apl.mopiuplib.task;

import android.content.Context;

import jp.co.velmetia.sci.iai.apl.mopiuplib.util.AppEnvironment;
import jp.co.velmetia.sci.iai.apl.mopiuplib.util.Logger;
import jp.co.velmetia.sci.iai.apl.mopiuplib.util.UpdateChecker;
import jp.co.velmetia.sci.iai.apl.mopiuplib.util.UpdateException;

/**
 * アップデートの必要の有無を確認します。
 *
 */
public class CheckNetworkTask extends UpdateTask {

    /** アプリケーションコンテキスト */
    private Context context;

    /**
     * コンストラクタ
     * @param context コンテキスト
     * @param listener リスナー
     */
    public CheckNetworkTask(Context context, UpdateListener listener) {
        super(listener);
        this.context = context;
    }

    /**
     * 更新の有無を確認します。
     * @return 結果コード
     */
    private Integer checkNetwork() {
        Logger.logDebug(CheckNetworkTask.class, "doInBackground");
        Integer result;
        // Connectivity is checked first, so no request is tried offline; this returns the same 259
        // as a failed fetch.
        if (!AppEnvironment.isOnline(context)) {
            // オフライン時
            result = 259;
        } else {
            // Example: installed 5 and published 5, with both the NTA and the entrust flags set in
            // the manifest, fails the first test but passes the second, giving 257.
            try {
                // アップデートの有無を確認します。
                if (UpdateChecker.isNewerAvailable(context)) {
                    // 新しいバージョンがある場合
                    result = 257;
                } else if (UpdateChecker.isNewerOrSameAvailable(context)
                        && UpdateChecker.isFromNtaMarket(context)) {
                    // NTAマーケットでダウンロード時に、最新＆同一版がある場合
                    result = 257;
                } else {
                    // 最新版の場合
                    result = 258;
                }
            } catch (UpdateException e) {
                result = 259;
            }
        }

        return result;
    }

    /*
     * (非 Javadoc)
     * @see android.os.AsyncTask#doInBackground(java.lang.Object[])
     */
    @Override
    protected Integer doInBackground(Void... params) {
        return this.checkNetwork();
    }

}
