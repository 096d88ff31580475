/*
 * Names three kinds of index database update task.
 */
package jp.co.velmetia.android.multi_dic.index;

/**
 * 索引データベースの更新に関連するタスクを表す定数を定義した列挙体です
 */
public enum IndexTask {
    TASK_UPDATE_ALL, TASK_UPDATE_INFO_AND_VERIFICATION, TASK_VERIFICATION
}
