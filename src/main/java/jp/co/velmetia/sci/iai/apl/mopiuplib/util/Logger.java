package jp.co.velmetia.sci.iai.apl.mopiuplib.util;

import android.util.Log;

/**
 * ログ出力
 *
 * debugEnabled = trueにして、ログを出力したい箇所でlogDebugを呼ぶと
 * ソースコード中の自クラスのSimpleNameと引数で指定したログメッセージがLogCatに出力されます。
 *
 */
public final class Logger {

    private static boolean verbose = false;

    /**
     * false here, so logDebug prints nothing and isDebugEnabled guards skip building messages.
     */
    private static boolean debugEnabled = false;


    /**
     * デバッグログを出力します。
     * @param _class クラス
     * @param text ログメッセージ
     */
    public static void logDebug(final Class<?> _class, final String text) {
        if (debugEnabled) {
            Log.d(_class.getSimpleName(), text);
        }
    }

    /**
     * デバッグモードかどうかを取得します。
     * @return デバッグモードの場合は true が返ります。
     */
    public static boolean isDebugEnabled() {
        return debugEnabled;
    }
}
