/*
 * Watches external storage and calls the listener only when the mapped state changes. register
 * subscribes to media mounted, removed and shared broadcasts and checks the state at once. Each
 * broadcast then triggers another check of Environment's current state, so the action is only a
 * cue and never the value used. The last reported state is kept in state, which starts as UNKNOWN.
 */
package jp.co.velmetia.android.multi_dic.storage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;

import java.util.HashMap;

/**
 * ストレージ状態の変化をアプリケーションに伝えるためのカスタムBroadcastReceiverです<br>
 * 現状ではメモリカードの状態(取り付けられたかどうかや読み出し権限があるかないかなど)が
 * 変化した時のみ、通知をおこないます。<br>
 * <br>
 * このBroadcastReceiverは、インスタンス生成時にactivity/Application Contextの<br>
 * どちらかタイプを引数に取ります。<br>
 */
public final class StorageStateReceiver extends BroadcastReceiver {
    public StorageStateReceiver(Context context) {
        this.context = context;
        this.state = StorageState.UNKNOWN;
        this.listener = null;
    }

    /**
     * 状態の変化を、イベントハンドラをつかってCallbackする設定をおこないます
     *
     * @param listener
     *            変更を通知するCallback
     */
    public final void setListener(StorageStateCallback listener) {
        this.listener = listener;
    }

    /**
     * ストレージの状態を取得します
     *
     * @return 状態
     */
    public final StorageState getState() {
        // ストレージの状態をメソッドで返す
        return this.state;
    }

    /**
     * ストレージの状態について監視を開始します
     */
    public final void register() {
        // ストレージの状態を監視する際に使用するIntentFilterをAndroidSDKの
        // システムに登録するメソッド

        // 登録するIntentFilterを作成
        IntentFilter intentFilter = new IntentFilter();

        // IntentFilterにアクセス権が変化した際のAction.を登録
        intentFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        // Other media actions, such as unmounted, are not subscribed to, so they cause no check.
        intentFilter.addAction(Intent.ACTION_MEDIA_REMOVED);
        intentFilter.addAction(Intent.ACTION_MEDIA_SHARED);

        // IntentFilterにファイルシステム以外のアクションがこのreceiverによって処理されないようにdata schemeを設定
        intentFilter.addDataScheme("file");

        // 設定したIntentFilterをAndroidSDKのシステムに登録
        this.context.registerReceiver(this, intentFilter);

        // 現在の状態に変化があればそのイベントハンドラを動作させる
        refreshState();
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // このreceiver宛へIntentが飛んできた場合にAndroidSDKから呼ばれる

        // 現在の状態に変化があればそのイベントハンドラを動作させる
        refreshState();
    }

    /**
     * 変更を通知するイベントハンドラです
     */
    private StorageStateCallback listener;

    /** 状態の変化を監視するreceiverを登録するContext */
    private Context context;

    /** 前回のストレージ状態を保持する変数 */
    private StorageState state;

    /** Android SDKから取得されるストレージ状態をこのクラスの状態へ変換するマップ */
    private static final HashMap<String, StorageState> stateMap = new StorageStateMap();

    /**
     * アプリケーションからみたストレージの状態をアップデートします。<br>
     * すでに変化しているかどうかは、このメソッドが呼び出されて中で判断されます。<br>
     */
    private void refreshState() {
        // ストレージの状態をAndroidSDKのシステムに問い合わせる
        String externalStorageState = Environment.getExternalStorageState();

        // ストレージの状態を、このクラスで定義した状態に変更
        // ストレージの状態が変化しているかどうかを検出
        // 変化が検出された場合は、イベントハンドラを呼び出す
        StorageState newState = StorageState.UNKNOWN;
        // Strings with no mapping leave newState as UNKNOWN.
        if (stateMap.containsKey(externalStorageState)) {
            newState = stateMap.get(externalStorageState);
        }
        // An UNKNOWN result is ignored and leaves state unchanged. The first mapped state after
        // construction therefore always fires the listener. For example, MOUNTED, then an unmapped
        // state, then MOUNTED again fires only once.
        if ((newState != StorageState.UNKNOWN)
                && (this.state != newState)) {
            this.state = newState;

            // A state change found before setListener is called is recorded but never reported.
            if (this.listener != null) {
                this.listener.onStateChanged(newState);
            }
        }
    }
}
