/*
 * Runs CompatTask callbacks on the handler's thread. Message 1 delivers the final result and marks
 * the task FINISHED; message 2 delivers progress values.
 */
package jp.co.velmetia.android.multi_dic.ui;

import android.os.Handler;
import android.os.Message;

/**
 * {@link CompatTask}のメッセージを処理するハンドラ
 */
public final class InternalHandler extends Handler {

  @Override
  public final void handleMessage(final Message msg) {

    @SuppressWarnings("unchecked")
    final TaskResult result = (TaskResult) msg.obj;
    switch (msg.what) {

      case 1:

        // A cancelled task gets onCancelled instead of onPostExecute, but it is marked FINISHED
        // either way.
        if (result.task.future.isCancelled()) {

          result.task.onCancelled();

        } else {

          // postResult wraps the single result as a one-element array, so index 0 holds it.
          result.task.onPostExecute(result.data[0]);

        }

        result.task.status = TaskStatus.FINISHED;
        break;

      case 2:

        result.task.onProgressUpdate( result.data);
        break;

      default:
        break;
    }
  }

}
