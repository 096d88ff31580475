/*
 * Lifecycle of a CompatTask: execute sets RUNNING and InternalHandler sets FINISHED.
 */
package jp.co.velmetia.android.multi_dic.ui;

public enum TaskStatus {

  PENDING,

  RUNNING,

  FINISHED;

}
