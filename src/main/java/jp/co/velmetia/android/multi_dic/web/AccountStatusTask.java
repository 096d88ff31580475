/*
 * Asks the mopita server in the background whether the current cookie belongs to a registered user
 * and stores the answer. checkAccountStatus sends the cookie held by MopitaLoginManager, reads a
 * short text reply and turns it into a LoginState. onPostExecute saves that state through
 * MopitaLoginManager, calls the AuthCallback and clears the owner's taskRunning flag that
 * startAccountCheck set.
 */
package jp.co.velmetia.android.multi_dic.web;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import jp.co.velmetia.android.multi_dic.app.AppPreferences;
import jp.co.velmetia.android.multi_dic.ui.CompatTask;

/**
 * ログイン状態を問い合わせるタスク。
 *
 */
final class AccountStatusTask extends CompatTask<Void, Void, LoginState> {
   /** 呼び出し元 */
   final MopitaLoginManager owner;
   /** 更新完了のリスナ */
   AuthCallback listener;
   /**
    * コンストラクタ。
    * @param owner ログインマネージャ
    * @param listener 認証完了のリスナ
    */
   AccountStatusTask(MopitaLoginManager owner, AuthCallback listener) {
      this.owner = owner;
      this.listener = listener;
   }
   
   /**
    * Starts from the saved state, so when the URL is invalid or every attempt fails, the saved
    * value is returned (with ENTRY_BUT_REQUIRE_AUTH still mapped to LOGOUT).
    */
   private LoginState checkAccountStatus() {
      // 初期値は保存済みのログイン状態
      LoginState status = MopitaLoginManager.getLoginState();
      
      // parseUrl returns null for a malformed address, in which case no request is made at all.
      final URL url = MopitaLoginManager.parseUrl(MopitaLoginManager.buildUrl("login/checkAccountStatus/"));
      if (url != null) {
         
         MopitaLoginManager.configureHttp();
         
         // Up to three attempts with a 5-second pause after each IOException, so an unreachable
         // server costs about 15 seconds plus the connect and read timeouts.
         for (int i = 0; i < 3; i++) {
            HttpURLConnection conn = null;
            InputStream in = null;
            try {
               conn = (HttpURLConnection) url.openConnection();
               conn.setConnectTimeout(AppPreferences.getConnectionTimeoutMilliSeconds());
               conn.setReadTimeout(AppPreferences.getSocketTimeoutMilliSeconds());
               // The cookie is the owner's in-memory copy, which setCookie keeps in step with
               // preferences.
               if (owner.cookie != null) {
                  conn.setRequestProperty("Cookie", owner.cookie);
               }
               conn.connect();

               in = new BufferedInputStream(conn.getInputStream(), 128);

               byte[] buffer = new byte[128];
               // Only this one read of at most 128 bytes is parsed.
               int size = in.read(buffer);
               // An empty reply keeps the saved state but still ends the loop through the break
               // below.
               if (size > 0) {
                  // 応答文字列をログイン状態に変換する
                  LoginState result = LoginState.LOGOUT;
                  try {
                     // valueOf needs an exact constant name, so any other text, including
                     // surrounding whitespace, leaves the result as LOGOUT.
                     result = LoginState.valueOf(new String(buffer, 0, size));
                  }catch (Exception e) {
                     // 未定義の文字列の場合はログアウト状態とする
                  }
                  
                  // 登録済みと確認された場合は最終確認日を更新しておく
                  if (result == LoginState.ENTRY_USER) {
                     // Records when registration was last confirmed;
                     // MopitaLoginManager.refreshLoginState later checks it through
                     // isRegistrationValid.
                     AppPreferences.updateRegistrationCheckDate();
                  }

                  status = result;
               }
               // 応答を読めた場合は再試行しない
               break;
            } catch (IOException e) {
               // 5秒待ってから再試行する
               e.printStackTrace();
               try {
                 // An interrupt only cuts the pause short; the loop still goes on to the next
                 // attempt.
                 Thread.sleep(5000,  0);
              } catch (InterruptedException ie) {
                 ie.printStackTrace();
              }
            } finally {
               if (in != null) {
                  try {
                     in.close();
                  } catch (IOException e2) {
                     e2.printStackTrace();
                  }
               }
               if (conn != null) {
                  // Both stream and connection are released each attempt, before any retry opens a
                  // new one.
                  conn.disconnect();
               }
            }
         }
      }
      
      // 要再認証の状態はログアウトとして扱う
      return (status == LoginState.ENTRY_BUT_REQUIRE_AUTH)? LoginState.LOGOUT : status;
   }

   @Override
   protected final void onPreExecute() {
      // 処理なし
   }

   @Override
   protected final LoginState doInBackground(Void... params) {
      return checkAccountStatus();
   }
   
   /**
    * Runs after doInBackground; the state is saved before the callback so listeners read the new
    * value, and taskRunning stays true until the callback returns.
    */
   @Override
   protected final void onPostExecute(LoginState status) {
      // 問い合わせ完了コールバック

      // mopitaログイン状態を更新
      MopitaLoginManager.setLoginState(status);
               
      // 完了リスナ呼び出し
      if (listener != null) {
         listener.onCompleted();
      }
      
      // タスク実行中フラグをクリア
      owner.taskRunning = false;
   }
   
}
