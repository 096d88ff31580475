/*
 * Runs font downloads on the IntentService worker thread. It checks the storage state, skips files
 * already present, checks free space, downloads into the fonts directory and broadcasts the new
 * font code. Each request's outcome is gathered as a DownloadResult and then shown as at most one
 * error toast. Toasts are posted through a Handler created in onCreate, so they run on the main
 * thread rather than on the worker thread. startDownload is how callers queue a URL.
 */
package jp.co.velmetia.android.multi_dic.font;

import android.app.IntentService;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Handler;
import android.widget.Toast;

import java.text.DecimalFormat;

import jp.co.velmetia.android.multi_dic.R;
import jp.co.velmetia.android.multi_dic.app.AppPreferences;
import jp.co.velmetia.android.multi_dic.storage.StorageManager;
import jp.co.velmetia.android.multi_dic.storage.StorageState;
import com.shared.app.core.AppContextHolder;
import com.shared.android.app.TimeUtils;
import com.common.util.io.FileUtils;

/**
 * フォントのダウンロード用サービス
 */
public class FontDownloadService extends IntentService {

  /**
   * ダウンロードファイルの取得先 URL を指定するための key
   */
  public static final String EXTRA_DOWNLOAD_URL = "EXTRA_DOWNLOAD_URL";

  /**
   * Bytes still missing when free space is too low. It is reset to -1 for each intent and is only
   * meaningful for INSUFFICIENT.
   */
  private long shortageBytes;

  private Handler handler;

  public FontDownloadService() {
    super("FontDownloadService");
  }

  public FontDownloadService(final String name) {
    super(name);
  }

  @Override
  public void onCreate() {
    super.onCreate();

    // onCreate runs on the main thread, so this Handler is bound to it and the posted toasts are
    // shown there.
    handler = new Handler();
  }

  @Override
  protected void onHandleIntent(final Intent intent) {

    shortageBytes = -1L;

    final String downloadUrl = intent.getStringExtra(EXTRA_DOWNLOAD_URL);

    // Only MOUNTED and MOUNTED_READ_ONLY reach the download branch; any other state becomes
    // NO_STORAGE.
    final StorageState state = StorageManager.instance.receiver.getState();

    DownloadResult downloadResult = DownloadResult.SUCCESS;
    switch (state) {

      case MOUNTED:
      case MOUNTED_READ_ONLY:

        final String destDir = AppPreferences.getFontsPath();
        // Example: a URL ending in /fonts/A.ttf gives baseName A.ttf, destPath <fonts dir>/A.ttf
        // and font code A. The name must contain a dot, since substring uses lastIndexOf(".").
        final String baseName = downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1);
        final String destPath = FileUtils.appendSeparator(destDir) + baseName;
        final String destFileName = baseName.substring(0, baseName.lastIndexOf("."));

        // When the target file already exists, nothing is downloaded. A 100% progress broadcast
        // lets listeners finish their progress display, and the result stays SUCCESS.
        if (FileUtils.exists(FileUtils.appendSeparator(AppPreferences.getFontsPath())
                + downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1))) {

          handler.post(new ToastRunnable(
                  this,
                  getResources().getString(R.string.specified_font_is_already_downloaded)));

          FontNotifier.sendProgress(destFileName, 100);
          downloadResult = DownloadResult.SUCCESS;

        } else {

          // 取得先ディレクトリの準備
          if (!FileUtils.exists(destDir)) {
            // Only a writable mount may create the missing directory, and a failed makeDirs
            // becomes WRITE_ERROR.
            if (state == StorageState.MOUNTED) {
              if (!FileUtils.makeDirs(destDir)) {
                downloadResult = DownloadResult.WRITE_ERROR;
              }
            } else {
              // MOUNTED_READ_ONLY
              downloadResult = DownloadResult.READ_ONLY;
            }
          }
          // Nothing can be written on a read-only mount, even into an existing directory.
          if (state == StorageState.MOUNTED_READ_ONLY) {
            downloadResult = DownloadResult.READ_ONLY;
          }

          // Reached with SUCCESS only on a writable mount whose fonts directory exists or was just
          // created.
          if (downloadResult == DownloadResult.SUCCESS) {

            // ストレージの空き容量をチェック
            final int reserved = TimeUtils.getOverhead();

            final FontDownloadListener downloader = new FontDownloadListener();
            downloader.fontCode = destFileName;

            // Free space must exceed the value from getOverhead plus one byte; the font's own size
            // is not part of the check. Example: getOverhead returns 1000 and 800 bytes are
            // available, so required is 1001, the result is INSUFFICIENT and shortageBytes is 201.
            final long required = reserved + 1;
            final long available = TimeUtils.getAvailableBytes();
            if (required < available) {

              // 空き容量あり

              handler.post(new ToastRunnable(this, getResources().getString(R.string.started_to_download_font_file)));

              // Blocks the worker thread until the download ends. Progress arrives meanwhile
              // through FontDownloadListener.onStatusChanged.
              final jp.co.velmetia.android.multi_dic.download.DownloadResult result = downloader.download(downloadUrl, null, destPath, 0L);
              if (result == jp.co.velmetia.android.multi_dic.download.DownloadResult.SUCCESS) {

                // The completion broadcast uses the same action and type as progress broadcasts
                // but carries no EXTRA_PROGRESS, which DownloadProgressReceiver reads as finished.
                final Intent setFontFamiliesIntent = new Intent(FontNotifier.ACTION_SET);
                setFontFamiliesIntent.setType(FontNotifier.CONTENT_URI);
                setFontFamiliesIntent.putExtra(FontNotifier.EXTRA_FONT_CODE, destFileName);

                AppContextHolder.context.getApplicationContext().sendBroadcast(setFontFamiliesIntent);

                handler.post(new ToastRunnable(this, getResources().getString(R.string.completed_to_adding_font)));

              } else {

                downloadResult = DownloadResult.DOWNLOAD_ERROR;

              }

            } else {

              // 空き容量なし
              downloadResult = DownloadResult.INSUFFICIENT;
              shortageBytes = required - available;

            }

          }

        }
        break;

      default:
        downloadResult = DownloadResult.NO_STORAGE;
        break;

    }

    // Zero means no message. SUCCESS falls to the default branch and leaves it at zero.
    int messageId = 0;

    switch (downloadResult) {

      case READ_ONLY:
        messageId = R.string.readonly_external_storage;
        break;

      case NO_STORAGE:
        messageId = R.string.not_mounted_external_storage;
        break;

      case WRITE_ERROR:
        messageId = R.string.failed_to_write_external_storage;
        break;

      case INSUFFICIENT:
        messageId = R.string.insufficient_external_storage;
        break;

      case DOWNLOAD_ERROR:
        messageId = R.string.failed_to_download_font_file;
        break;

      case FATAL:
        messageId = R.string.fatal_error_on_adding_font;
        break;

      default:
        break;

    }

    // エラーの場合はメッセージを表示
    if (messageId == R.string.insufficient_external_storage) {

      // The insufficient-storage string takes the shortage as its format argument. For example,
      // 1234567 becomes "1,234,567", with grouping symbols from the default locale.
      final DecimalFormat formatter = new DecimalFormat("#,###");
      handler.post(new ToastRunnable(
              this,
              String.format(getResources().getString(messageId), formatter.format(shortageBytes)),
              Toast.LENGTH_LONG));

    } else if (messageId != 0) {

      handler.post(new ToastRunnable(this, getResources().getString(messageId), Toast.LENGTH_LONG));

    }

  }

  /**
   * Queues the URL for this service; IntentService handles queued intents one at a time on its
   * worker thread.
   */
  public static void startDownload(
          final ContextWrapper context,
          final String downloadUrl) {

    final Intent service = new Intent(context, FontDownloadService.class);
    service.putExtra(EXTRA_DOWNLOAD_URL, downloadUrl);

    context.startService(service);

  }

}
