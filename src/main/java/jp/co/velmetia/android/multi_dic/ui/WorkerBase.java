/*
 * Callable holding the parameters that execute stores before it submits the task.
 */
package jp.co.velmetia.android.multi_dic.ui;

import java.util.concurrent.Callable;

/**
 * {@link CompatTask}のバックグラウンド処理
 */
abstract class WorkerBase<Params, Result> implements Callable< Result > {

  Params[] params;

}
