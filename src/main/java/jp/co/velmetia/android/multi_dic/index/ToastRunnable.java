/*
 * Shows a toast with the service as its context when run. The two-argument constructor uses
 * Toast.LENGTH_SHORT, and run must execute on a thread that is allowed to show toasts.
 */
package jp.co.velmetia.android.multi_dic.index;

import android.widget.Toast;

/**
 * トーストを表示する機能
 */
final class ToastRunnable implements Runnable {
    private String message;
    private int duration;
    final IndexUpdateService service;

    public ToastRunnable(IndexUpdateService service, String message) {
        this(service, message, Toast.LENGTH_SHORT);
    }

    public ToastRunnable(IndexUpdateService service, String message,
            int duration) {
        this.service = service;
        this.message = message;
        this.duration = duration;
    }

    @Override
    public final void run() {
        Toast toast = Toast.makeText(this.service, this.message,
                this.duration);
        toast.show();
    }
}
