/*
 * Receives each storage state that StorageStateReceiver detects as a change.
 */
package jp.co.velmetia.android.multi_dic.storage;

/**
 *
 * ストレージの状態がCallbackで通知されるイベントハンドラです
 */
public interface StorageStateCallback {
    public void onStateChanged(StorageState status);
}
