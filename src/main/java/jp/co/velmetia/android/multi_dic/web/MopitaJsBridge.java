/*
 * Exposes callbackToTop to page JavaScript under the name "mopita", registered by
 * MopitaLoginManager.attachWebView. It always records a pending return; when no account check is
 * running it finishes and drops the manager's activity, otherwise the activity stays open with
 * callbackPending still set.
 */
package jp.co.velmetia.android.multi_dic.web;

import android.util.Log;
import android.webkit.JavascriptInterface;

/**
 * JavaScriptからネイティブ側へ戻す処理を実装するクラス。
 *
 */
final class MopitaJsBridge implements Cloneable {
   /** 内部参照用のインスタンス */
   final MopitaLoginManager manager;
   
   /**
    * コンストラクタ。
    * @param manager ログイン管理マネージャー
    */
   MopitaJsBridge(MopitaLoginManager manager) {
      this.manager = manager;
   }

   /**
    * JavaScriptからアプリのトップへ戻る指示を受ける。
    * <br>taskRunningがtrueの場合は、ログイン状態更新が動作中のため、アクティビティを閉じずに保留する。
    */
   @JavascriptInterface
   public final void callbackToTop() {
      // 戻る指示がされたことを記録
      manager.callbackPending = true;
      
      // While the account check runs, closing is deferred; the pending flag set above is what
      // remains to act on later.
      if (MopitaLoginManager.getInstance().isTaskRunning()) {
         Log.v("MopitaJavaScript", "Not yet complished to checking network auth.");
      } else {
         // アクティビティを閉じて参照を解放する
         if (manager.activity != null) {
            manager.activity.finish();
         }
         manager.activity = null;
      }
   }
}
