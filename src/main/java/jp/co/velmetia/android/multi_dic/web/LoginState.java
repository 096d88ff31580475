/*
 * Login states stored in preferences and parsed verbatim from server replies.
 */
package jp.co.velmetia.android.multi_dic.web;

public enum LoginState {
   /** ログアウト状態 */
   LOGOUT,
   /** ユーザー登録済みの状態 */
   ENTRY_USER,
   /** ユーザーには未登録の状態 */
   NOT_ENTRY_USER,
   /** 登録済みだが、登録確認の有効期限が切れていて再認証が必要な状態 */
   ENTRY_BUT_REQUIRE_AUTH,
}
