/*
 * Listens for the font broadcasts sent by FontNotifier and FontDownloadService, and resets the
 * shared HandlerRegistry whenever a broadcast is not a progress update. register() must be called
 * before broadcasts can arrive, and unregister() undoes it; both go through the wrapped context.
 */
package jp.co.velmetia.android.multi_dic.font;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;

import jp.co.velmetia.android.multi_dic.url.HandlerRegistry;

/**
 * フォントファイルのダウンロード状況を受信するレシーバークラス
 */
public class DownloadProgressReceiver extends BroadcastReceiver {

  ContextWrapper receiverContext;

  public DownloadProgressReceiver(final ContextWrapper contextWrapper) {
    receiverContext = contextWrapper;
  }

  /**
   * Content URI を指定して自身をレシーバーに登録し
   * フォントファイルのダウンロード状況の通知を受け付ける状態にする
   */
  public final void register() {
    // The filter matches the action plus a MIME type equal to the CONTENT_URI string, because
    // senders call setType with that same string. A broadcast with another type is not delivered
    // here.
    receiverContext.registerReceiver(this, IntentFilter.create(FontNotifier.ACTION_SET, FontNotifier.CONTENT_URI));
  }

  /**
   * レシーバーへの登録を解除します。
   */
  public final void unregister() {
    receiverContext.unregisterReceiver(this);
  }

  /**
   * フォントファイルのダウンロード状況が送信されて来た際に実行される処理
   *
   * @param context コンテキスト
   * @param intent Broadcast より送られて来る情報
   */
  @Override
  public void onReceive(final Context context, final Intent intent) {

    // Progress broadcasts set EXTRA_PROGRESS to true. The completion broadcast from the service
    // has no such extra, so it defaults to false and triggers the reset.
    if (!intent.getBooleanExtra(FontNotifier.EXTRA_PROGRESS, false)) {
      HandlerRegistry.instance.reset();
    }
  }

}
