/*
 * Hosts the update flow. Each onStart resets suspended, suspends the update check, deletes any
 * earlier download and runs a network check task. Each onStop closes the dialog, cancels the task,
 * restarts the check or clears its notification, and finishes. The callbacks and listeners in this
 * package share the suspended flag, the currentDialog slot and startTask to move between stages.
 */
package jp.co.velmetia.sci.iai.apl.mopiuplib.activity;

import static jp.co.velmetia.sci.iai.apl.mopiuplib.util.Logger.logDebug;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

import jp.co.velmetia.sci.iai.apl.mopiuplib.task.CheckNetworkTask;
import jp.co.velmetia.sci.iai.apl.mopiuplib.task.UpdateTask;
import jp.co.velmetia.sci.iai.apl.mopiuplib.util.ApkDownloader;
import jp.co.velmetia.sci.iai.apl.mopiuplib.util.UpdateChecker;

/**
 * パッケージ更新画面<br/>
 *
 * タスクの実行状況により、そのタイミングでダイアログ表示する。
 *
 */
public class UpdatePackageActivity extends Activity {
    /**
     * trueのとき、onStopでアップデートチェックを再開しない。
     */
    boolean suspended;

    Dialog currentDialog;

    private UpdateTask task;

    /**
     * Cancels the previous task before storing the new one, and returns it so callers can chain
     * execute().
     */
    final UpdateTask startTask(UpdateTask task) {

        cancelTask();
        this.task = task;
        return task;
    }

    /**
     * 表示中のダイアログの破棄。
     */
    final void dismissDialog() {

        // currentDialog is cleared only when it was showing; a dialog already closed stays
        // referenced until it is replaced.
        if (currentDialog != null && currentDialog.isShowing()) {
            currentDialog.dismiss();
            currentDialog = null;
        }
    }

    private void cancelTask() {

        if (task != null) {
            task.cancel(true);
            task = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPause() {
        super.onPause();
        logDebug(UpdatePackageActivity.class, "onPause");
    }

    @Override
    protected void onStart() {
        super.onStart();
        logDebug(UpdatePackageActivity.class, "onStart");
        suspended = false;
        UpdateChecker.suspend(this);
        ApkDownloader.deleteDownloadedFile(this);

        // The CheckUpdateCallback's onResult picks the dialog that follows this task.
        startTask(new CheckNetworkTask(this, new CheckUpdateCallback(this)))
        .execute();
    }

    @Override
    protected void onStop() {
        super.onStop();
        logDebug(UpdatePackageActivity.class, "onStop");
        dismissDialog();
        cancelTask();
        if (!suspended) {
            UpdateChecker.start(this);
        } else {
            UpdateChecker.cancelNotification(this);
        }
        // Finishing on every stop means this instance never resumes; the next launch creates a new
        // one that runs the check from the start.
        finish();
    }

}
