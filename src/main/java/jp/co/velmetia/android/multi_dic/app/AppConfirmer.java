package jp.co.velmetia.android.multi_dic.app;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

/**
 * Runs the update check on a new thread. The activity must implement UpdateHostActivity.
 */
public final class AppConfirmer {
    public static void startUpdateCheck(FragmentActivity activity) {
        try {
            UpdateHostActivity callback = (UpdateHostActivity) activity;
            new Thread(new UpdateCheckTask(activity, callback)).start();
        } catch (ClassCastException e) {
            // Rethrown with a message that names the activity lacking the interface.
            throw new ClassCastException(activity.toString() + " must implement interfaces of UpdateHostActivity");
        }
    }

    static DialogFragment dialog;
}
