/*
 * Storage states. UNKNOWN also stands for any system state that has no mapping.
 */
package jp.co.velmetia.android.multi_dic.storage;

/**
 * ストレージの状態を表す定数を定義した列挙体です.
 */
public enum StorageState {
    UNKNOWN, REMOVED, MOUNTED, MOUNTED_READ_ONLY, SHARED
}
