/*
 * Runs doInBackground on a shared thread pool and hands the result or progress to a shared
 * InternalHandler, which calls onPostExecute or onCancelled. A task moves from PENDING to RUNNING
 * in execute, then to FINISHED when the handler processes its result, so each instance runs only
 * once. Each instance builds its own worker and FutureTask, which share its taskInvoked flag.
 */
package jp.co.velmetia.android.multi_dic.ui;

import android.os.Message;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class CompatTask<Params, Progress, Result> {

  private static final ThreadFactory threadFactory = new TaskThreadFactory();
  private static final BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>(10);
  /**
   * Keeps up to 5 core threads, then queues up to 10 tasks, then grows to 128 threads; extra idle
   * threads end after one second. Any submission beyond that is rejected with
   * RejectedExecutionException.
   */
  public static final Executor threadPool = new ThreadPoolExecutor(
          5, 128, 1, TimeUnit.SECONDS, workQueue, threadFactory);
  /**
   * Created when the class loads, so it binds to the looper of the thread that first uses
   * CompatTask.
   */
  public static final InternalHandler internalHandler = new InternalHandler();

  private static volatile Executor serialExecutor = threadPool;

  volatile TaskStatus status = TaskStatus.PENDING;
  final AtomicBoolean taskInvoked = new AtomicBoolean();

  private final WorkerBase<Params, Result> worker = new WorkerCallable(this);

  public final FutureTask<Result> future = new WorkerFutureTask(this, worker);

  /**
   * Wraps the result in a TaskResult under message code 1, so the handler calls onPostExecute or
   * onCancelled. The result is returned unchanged for the FutureTask.
   */
  Result postResult(final Result result) {

    final Message message = internalHandler.obtainMessage(1, new TaskResult(this, result));
    message.sendToTarget();
    return result;
  }

  /**
   * Posts only when the worker's call() has not set taskInvoked, so the result is not delivered
   * twice.
   */
  void postResultIfNotInvoked(final Result result) {
    if (!taskInvoked.get()) {
      postResult(result);
    }
  }

  protected abstract Result doInBackground(Params... params);

  protected void onPreExecute() {

  }

  protected void onPostExecute(final Result result) {

  }

  protected void onProgressUpdate(final Progress... values) {

  }

  protected void onCancelled() {

  }

  public final CompatTask<Params, Progress, Result> execute(final Params... params) {

    final Executor exec = serialExecutor;

    // A second execute on the same instance throws instead of running again.
    if (status != TaskStatus.PENDING) {

      switch (status) {

        case RUNNING:

          throw new IllegalStateException("Cannot execute task: the task is already running.");

        case FINISHED:

          throw new IllegalStateException("Cannot execute task: the task has already been executed (a task can be executed only once)");
      }
    }

    status = TaskStatus.RUNNING;

    onPreExecute();

    // Stored on the worker before submission, so call() finds them on the pool thread.
    worker.params = params;

    exec.execute(future);

    return this;
  }

  public final boolean isCancelled() {
    return future.isCancelled();
  }

  public final boolean cancel() {
    // Passing false means a running doInBackground is not interrupted; the handler then calls
    // onCancelled instead of onPostExecute.
    return future.cancel(false);
  }

}
