/*
 * Carries a task together with its result or progress values to InternalHandler as the message
 * object.
 */
package jp.co.velmetia.android.multi_dic.ui;

/**
 * {@link CompatTask}からハンドラへ渡すデータ
 */
public final class TaskResult<Data> {

  final CompatTask task;

  final Data[] data;

  public TaskResult(final CompatTask task, final Data... data) {
    this.task = task;
    this.data = data;
  }

}
