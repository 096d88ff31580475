/*
 * Runs a CompatTask's worker as a FutureTask and, when it finishes, hands the result to the task.
 */
package jp.co.velmetia.android.multi_dic.ui;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * {@link CompatTask}のワーカーを実行し、doInBackground が呼ばれずに終わった場合も結果を通知する。
 */
final class WorkerFutureTask extends FutureTask {
  final CompatTask task;

  @SuppressWarnings("unchecked")
  WorkerFutureTask(final CompatTask task, final WorkerBase worker) {
    super(worker);
    this.task = task;
  }

  @SuppressWarnings("unchecked")
  @Override
  protected final void done() {
    Object result;
    try {
      result = get();
    } catch (CancellationException e) {
      result = null;
    } catch (InterruptedException e) {
      result = null;
    } catch (ExecutionException e) {
      throw new RuntimeException("An error occured while executing doInBackground()", e.getCause());
    }
    task.postResultIfNotInvoked(result);
  }
}
