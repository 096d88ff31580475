/*
 * Pool-side body of a CompatTask: marks the task as invoked, lowers the thread priority, runs
 * doInBackground and posts its result.
 */
package jp.co.velmetia.android.multi_dic.ui;

final class WorkerCallable extends WorkerBase {

  final CompatTask task;

  WorkerCallable(final CompatTask task) {
    super();
    this.task = task;
  }

  @Override
  public final Object call() {

    // Set first so that postResultIfNotInvoked will not post a second result.
    task.taskInvoked.set(true);

    android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

    return task.postResult(task.doInBackground(params));

  }

}
