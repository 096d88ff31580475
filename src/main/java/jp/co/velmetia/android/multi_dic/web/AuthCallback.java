package jp.co.velmetia.android.multi_dic.web;

/**
 * mopitaによるログイン状態の確認が完了した時に呼び出されるリスナー。
 *
 */
public interface AuthCallback {
   
   /**
    * mopitaのログインステータス更新が完了したことを通知する。
    */
   void onCompleted();
   
}
