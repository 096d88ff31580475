/*
 * Sends application-wide broadcasts about font downloads, using the action and type strings that
 * DownloadProgressReceiver filters on. Each progress message carries the font code, a progress
 * flag set to true and a percentage value.
 */
package jp.co.velmetia.android.multi_dic.font;

import android.content.Intent;

import com.shared.app.core.AppContextHolder;

/**
 * フォントファイルのダウンロード状況通知用のブロードキャスト配信クラス
 */
public final class FontNotifier {

  /**
   * ブロードキャストの ACTION 名
   */
  public static final String ACTION_SET = "notify";

  /**
   * Content URI
   */
  public static final String CONTENT_URI = "content://jp.co.velmetia.android.multi_dic.app.FontNotifier";

  /**
   * フォントコードを指定するための key
   */
  public static final String EXTRA_FONT_CODE = "EXTRA_FONT_CODE";

  /**
   * プログレス状態か否かを判断するフラグを指定するための key
   */
  public static final String EXTRA_PROGRESS = "EXTRA_PROGRESS";

  /**
   * プログレス値を指定するための key
   */
  public static final String EXTRA_PROGRESS_VALUE = "EXTRA_PROGRESS_VALUE";

  /**
   * プログレスバーの進捗状況用ブロードキャスト送信
   *
   * @param fontCode フォントコード
   * @param progress 進捗状況 (%)
   */
  public static void sendProgress(final String fontCode, final int progress) {

    final Intent intent = new Intent(ACTION_SET);
    // The CONTENT_URI string is used as a MIME type to match the receiver's IntentFilter.create
    // call, so changing it on either side stops delivery.
    intent.setType(CONTENT_URI);
    intent.putExtra(EXTRA_FONT_CODE, fontCode);
    intent.putExtra(EXTRA_PROGRESS, true);
    intent.putExtra(EXTRA_PROGRESS_VALUE, progress);

    // Sent through the context held by AppContextHolder, which must be set before any progress is
    // reported.
    AppContextHolder.context.getApplicationContext().sendBroadcast(intent);
  }

}
