/*
 * Opens the update screen by starting the activity described by the Intent that
 * UpdateChecker.updatePackageIntent builds for the given context.
 */
package jp.co.velmetia.sci.iai.apl.mopiuplib;

import android.content.Context;

import jp.co.velmetia.sci.iai.apl.mopiuplib.util.UpdateChecker;

/**
 * アップデート画面の起動。<br/>
 *
 */
public class UpdateLauncher {

    /**
     * アップデートチェック画面の起動。
     *
     * @param context 呼び出し元Context
     */
    public static void launchUpdater(Context context) {
        context.startActivity(UpdateChecker.updatePackageIntent(context));
    }
}
