/*
 * Receives the "notify" broadcasts that IndexNotifications and the storage forwarder send, and
 * keeps the latest intent's contents in protected fields. A message whose code is "ALL" carries
 * storage availability. Any other message carries a per-dictionary state and progress flag.
 * register must come before unregister, and both use the same ContextWrapper.
 */
package jp.co.velmetia.android.multi_dic.index;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * バックグラウンドでおこなわれている、索引データベースの更新による状態の変化をUIに伝えるためのBroadcastReceiverです。<br>
 * UIのActivityなどにおいて適宜、このreceiverを登録してください。
 */
public class IndexUpdateReceiver extends BroadcastReceiver{
    public IndexUpdateReceiver(ContextWrapper createContext) {
        this.contextWrapper = createContext;
    }

    public final void register() {
        // Matches only intents that carry both the "notify" action and INTENT_TYPE as their data
        // type, which is exactly how the senders build them.
        IntentFilter filter = IntentFilter.create(INTENT_NOTIFY,INTENT_TYPE);
        this.contextWrapper.registerReceiver(this, filter);
    }

    public final void unregister() {
        this.contextWrapper.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // updateState falls back to 0 when the extra is absent. Each receipt overwrites the
        // fields, so readers see only the most recent intent.
        this.updateState = intent.getIntExtra(EXTRA_UPDATE_STATE, 0);
        this.dictionaryCode = intent.getStringExtra(EXTRA_DICTIONARY_CODE);

        // An "ALL" message sets dictionaryState to -1 and leaves progress at its previous value.
        // Any other message sets storageEnabled to true.
        if ("ALL".equals(this.dictionaryCode)) {
            this.dictionaryState = -1;
            this.storageEnabled = intent.getBooleanExtra(EXTRA_STORAGE_ENABLE, false);
        } else {
            this.dictionaryState = intent.getIntExtra(EXTRA_DICTIONARY_STATE, -1);
            this.storageEnabled = true;
            this.progress = intent.getBooleanExtra(EXTRA_PROGRESS, false);
        }
    }

    protected int updateState;
    protected String dictionaryCode;
    protected int dictionaryState;
    protected boolean storageEnabled;
    protected boolean progress;

    ContextWrapper contextWrapper;

    public static final String INTENT_NOTIFY = "notify";

    public static final String INTENT_TYPE = "content://jp.co.velmetia.android.multi_dic.app.IndexNotifier";

    public static final String EXTRA_UPDATE_STATE = "EXTRA_UPDATE_STATE";

    public static final String EXTRA_DICTIONARY_CODE = "EXTRA_DICTIONARY_CODE";

    public static final String EXTRA_STORAGE_ENABLE = "EXTRA_STORAGE_ENABLE";

    public static final String EXTRA_DICTIONARY_STATE = "EXTRA_DICTIONARY_STATE";

    public static final String EXTRA_PROGRESS = "EXTRA_PROGRESS";
}
