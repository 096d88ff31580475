/*
 * Starts storage monitoring on construction. The forwarder is attached before register, because
 * register's immediate first check already reports to the listener.
 */
package jp.co.velmetia.android.multi_dic.storage;

import android.content.ContextWrapper;

/**
 * ストレージ管理を提供します
 */
public final class StorageManager {
    public StorageManager(ContextWrapper context) {
        this.receiver = new StorageStateReceiver(context);
        this.receiver.setListener(new StorageStateForwarder(this));
        this.receiver.register();
    }

    public StorageStateReceiver receiver;

    public static StorageManager instance;
}
