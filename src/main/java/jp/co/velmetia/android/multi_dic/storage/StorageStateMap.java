/*
 * Maps Environment's media-state strings to StorageState. States that are never put, such as
 * unmounted or checking, are absent, so the receiver treats them as UNKNOWN.
 */
package jp.co.velmetia.android.multi_dic.storage;

import android.os.Environment;

import java.util.HashMap;

/**
 * Environmentのストレージ状態を表す文字列を列挙体の定数に変換するマップです。
 */

final class StorageStateMap extends HashMap<String, StorageState> {
    StorageStateMap() {
        this.put(Environment.MEDIA_REMOVED, StorageState.REMOVED);
        this.put(Environment.MEDIA_MOUNTED, StorageState.MOUNTED);
        this.put(Environment.MEDIA_MOUNTED_READ_ONLY,
                StorageState.MOUNTED_READ_ONLY);
        this.put(Environment.MEDIA_SHARED, StorageState.SHARED);
    }
}
