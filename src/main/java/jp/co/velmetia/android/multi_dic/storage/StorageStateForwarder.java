package jp.co.velmetia.android.multi_dic.storage;

import android.content.Intent;

import com.shared.app.core.AppContextHolder;

import jp.co.velmetia.android.multi_dic.index.IndexUpdateReceiver;
import jp.co.velmetia.android.multi_dic.search.dictionary.DictionaryRegistry;

/**
 * ストレージ状態のフォワーダクラスです
 */
final class StorageStateForwarder implements StorageStateCallback {
    final StorageManager manager;

    StorageStateForwarder(StorageManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onStateChanged(StorageState status) {
        // A read-only mount still counts as usable storage.
        boolean storageEnabled = status == StorageState.MOUNTED
                || status == StorageState.MOUNTED_READ_ONLY;

        Intent message = new Intent(IndexUpdateReceiver.INTENT_NOTIFY);
        message.setType(IndexUpdateReceiver.INTENT_TYPE);
        message.putExtra(IndexUpdateReceiver.EXTRA_DICTIONARY_CODE,
                "ALL");
        message.putExtra(IndexUpdateReceiver.EXTRA_STORAGE_ENABLE,
                storageEnabled);

        AppContextHolder.context.getApplicationContext()
            .sendBroadcast(message);

        // Every change closes the open dictionaries: no handle to a removed or shared card, or to
        // an earlier mount, stays in use, and the next lookup opens them again.
        DictionaryRegistry registry = DictionaryRegistry.getInstance();
        registry.closeAll();
    }
}
