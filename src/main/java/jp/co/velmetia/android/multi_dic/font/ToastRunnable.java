/*
 * When run, shows one toast with the service as its context. It is posted to the service's Handler
 * rather than being shown directly from the worker thread.
 */
package jp.co.velmetia.android.multi_dic.font;

import android.widget.Toast;

final class ToastRunnable implements Runnable {

  final FontDownloadService service;
  private String message;
  private int duration;

  /**
   * Uses the short duration by default; error messages use the three-argument form with
   * LENGTH_LONG.
   */
  public ToastRunnable(final FontDownloadService service, final String message) {
    this(service, message, Toast.LENGTH_SHORT);
  }

  public ToastRunnable(final FontDownloadService service, final String message, final int duration) {

    this.service = service;
    this.message = message;
    this.duration = duration;
  }

  @Override
  public final void run() {

    Toast.makeText(
            service,
            message,
            duration).show();
  }

}
