/*
 * Singleton that holds the mopita login session: the cookie, the activity a web page may close,
 * and the taskRunning and callbackPending flags shared with AccountStatusTask and MopitaJsBridge.
 * The login state itself lives in AppPreferences and is read and written through static helpers.
 * startAccountCheck launches the server check; while it runs, refreshLoginState does not overwrite
 * the saved state and the bridge will not finish the activity. Static helpers build mopita URLs
 * from a string resource and open the registration and login pages.
 */
package jp.co.velmetia.android.multi_dic.web;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;

import java.net.MalformedURLException;
import java.net.URL;

import com.shared.app.core.AppContextHolder;
import com.common.util.io.FileUtils;

import jp.co.velmetia.android.multi_dic.R;
import jp.co.velmetia.android.multi_dic.app.AppPreferences;
import jp.co.velmetia.android.multi_dic.app.MopitaBrowserActivity;
import jp.co.velmetia.android.multi_dic.data.manager.DictionaryManager;

/**
 * mopitaログイン処理のクラス。
 *
 */
public final class MopitaLoginManager {
   /** インスタンス保持 */
   private static MopitaLoginManager instance = new MopitaLoginManager();
   
   /** 認証用のクッキー */
   String cookie;

   /** Javascript連携用ブリッジ */
   private MopitaJsBridge bridge = new MopitaJsBridge(this);
   
   /** Viewアクティビティ */
   Activity activity;
   
   /**
    * ログイン状態を更新するタスクを起動中かどうかのフラグ。
    * 複数回のタスクの起動を防ぐ。
    */
   boolean taskRunning;
   
   /**
    * JavaScriptからトップへ戻る指示を受けたかどうかのフラグ。
    */
   boolean callbackPending;

   /**
    * ログインステータスを設定する。
    * @param status ログイン状態
    */
   static void setLoginState(LoginState status) {
      // Writes straight to preferences; no copy is kept in this class.
      AppPreferences.setMopitaStatus(status);
   }
   
   /**
    * インスタンスを取得する。
    * @return インスタンス
    */
   public static MopitaLoginManager getInstance() {
      // The instance is created eagerly when the class loads, which is also when the saved cookie
      // is first read.
      return instance;
   }
   
   /**
    * インスタンス生成。
    */
   private MopitaLoginManager() {
      // 認証用のCookieを取り出す
      cookie = AppPreferences.getCookie();
   }

    /**
     * ログイン状態更新タスクが実行中かどうかを返す。
     * @return タスク実行中はtrue
     */
    public final boolean isTaskRunning() {
       return taskRunning;
    }
    
    /**
     * トップへ戻る指示を受けたかどうかを返す。
     * @return 指示を受けている場合はtrue、それ以外はfalse
     */
    public final boolean isCallbackPending() {
       return callbackPending;
    }

    /**
     * トップへ戻る指示のフラグを解除する。
     */
    public final void clearCallbackPending() {
       callbackPending = false;
    }
    
    /**
     * 閉じる対象のアクティビティを設定する。
     * @param activity アクティビティ
     */
    public final void setActivity(Activity activity) {
       this.activity = activity;
    }
    
    /**
     * WebViewにJavaScript連携インスタンスを登録する。
     * @param webView 登録先のWebView
     */
    public final void attachWebView(WebView webView) {
       // Page scripts reach callbackToTop through a global object named "mopita".
       webView.addJavascriptInterface(bridge, "mopita");
    }
    
    /**
     * ログイン状態を問い合わせるタスクを起動する。
     * @param listener 更新完了通知のリスナ
     */
    public final void startAccountCheck(AuthCallback listener) {
       // 複数回の起動を抑制
       if (!taskRunning) {
          // The flag is set before execute and cleared only by AccountStatusTask.onPostExecute; a
          // call made while it is true is ignored and its listener is never called.
          taskRunning = true;
          new AccountStatusTask(this, listener).execute();
       }
    }
    
    /**
     * 外部保持していたActivityをNull化する。
     */
    public final void clearActivity() {
       activity = null;
    }

    /**
     * 新しいCookieを保存する。
     * @param newCookie 認証したCookieを指定する。
     */
    public final void setCookie(String newCookie) {
       AppPreferences.setCookie(newCookie);
       // The field is what AccountStatusTask sends, so it is updated together with the saved copy.
       cookie = newCookie;
    }

    /**
     * 保存されているログイン状態を返す。
     * @return ログイン状態
     */
    public static LoginState getLoginState() {
       return AppPreferences.getMopitaStatus();
    }

    /**
     * 現在のログイン状態を取得する。保存値と異なる場合は、タスク実行中でなければ保存値を更新する。
     * @return ログイン状態
     */
    public final synchronized LoginState refreshLoginState() {
      // 内部値を取得
      LoginState status = AppPreferences.getMopitaStatus();
      // Derivation: stored LOGOUT or an expired cookie gives LOGOUT; stored ENTRY_USER with
      // expired registration gives ENTRY_BUT_REQUIRE_AUTH; any other stored value is returned
      // unchanged.
      LoginState result = status;
      
      // Cookieの期限が切れている場合はログアウト状態
      if (status == LoginState.LOGOUT || !AppPreferences.isCookieNotExpired()) {
         result = LoginState.LOGOUT;
      } else if (status == LoginState.ENTRY_USER && !AppPreferences.isRegistrationValid()) {
         // 登録確認の有効期限が切れている場合は要再認証
         result = LoginState.ENTRY_BUT_REQUIRE_AUTH;
      } 
      
      if (result != status) {
         // While the account check runs, the derived value is only returned, so it cannot
         // overwrite the result the task is about to save.
         if (!taskRunning) {
            // タスク実行中でなければ保存値を置き換える
            AppPreferences.setMopitaStatus(result);
         }
      } else {
         result = status;
      }
      
      return result;
    }
    
   /** 古いAndroidではHTTPのkeep-aliveを無効にする。 */
   static void configureHttp() {
      // Sets a process-wide system property, so it affects every HttpURLConnection in the app on
      // those versions.
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
         System.setProperty("http.keepAlive", "false"); 
      }
   }
    
   /**
    * 文字列からURLを生成する。
    * パラメータが不正な場合はnullを返す。
    * @param url 接続先URL
    * @return urlが不正な場合null。それ以外は有効なURL
    */
   static URL parseUrl(String url) {
      // Callers must handle null, as AccountStatusTask does before opening any connection.
      URL result = null;
      try {
         result = new URL(url);
      } catch (MalformedURLException e) {
         // nullを返す
      } catch (Resources.NotFoundException nf) {
         // nullを返す
      }
      return result;
   }

   /**
    * mopitaのURLに引数の文字列を連結して組み立てる。
    * @param url 個別ファイルパス
    * @return 変換後文字列
    */
   public static String buildUrl(String url) {
      Context context = AppContextHolder.context.getApplicationContext();
      // The base address comes from the mopita_url string resource; the given path is appended and
      // the whole string passed through FileUtils.appendSeparator.
      String result = context.getResources().getString(R.string.mopita_url) + url;
      return FileUtils.appendSeparator(result);
   }

   /**
    * mopitaの会員登録画面を表示する。
    * @param activity アクティビティ
    */
   public static void openMemberRegistration(FragmentActivity activity) {
      // Opens the mopita entry/ page in MopitaBrowserActivity with the member-registration title.
      MopitaBrowserActivity.start(activity, buildUrl("entry/"), activity.getResources().getString(R.string.member_registration));
   }

   /**
    * mopitaのログイン画面を表示する。
    * @param activity アクティビティ
    */
   public static void openLogin(FragmentActivity activity) {
      // Opens the mopita login/ page in MopitaBrowserActivity with the login title.
      MopitaBrowserActivity.start(activity, buildUrl("login/"), activity.getResources().getString(R.string.mopita_login));
   }

   /**
    * 指定された辞書が認証済みかどうかチェックする。
    * @param code 辞書コード
    * @return 認証済みの場合はtrue、それ以外はfalse
    */
   public static boolean isAuthorized(String code) {
      // The answer comes from the dictionary's own status as held by DictionaryManager, not from
      // the mopita login state.
      if (DictionaryManager.getInstance()
            .getDictionaryByCode(code)
            .getStatus().isAuthorized()) {
         return true;
      } else {
         return false;
      }
   }
   
   /**
    * クッキー文字列を取得する。
    * @return クッキー文字列
    */
   public static String getCookie() {
      return AppPreferences.getCookie();
   }
}
