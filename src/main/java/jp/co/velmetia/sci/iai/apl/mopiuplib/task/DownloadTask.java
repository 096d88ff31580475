/*
 * Background task that downloads the update APK through ApkDownloader.downloadApk and reports 1 on
 * success or 2 on any failure. Its lifecycle callbacks delegate to UpdateTask, so listener.onStart
 * runs before the download and listener.onResult after it, unless the task is cancelled.
 */
package jp.co.velmetia.sci.iai.apl.mopiuplib.task;

import android.content.Context;

import jp.co.velmetia.sci.iai.apl.mopiuplib.util.ApkDownloader;
import jp.co.velmetia.sci.iai.apl.mopiuplib.util.Logger;
import jp.co.velmetia.sci.iai.apl.mopiuplib.util.UpdateException;

/**
 * 更新用のアプリをダウンロードします。
 */
public class DownloadTask extends UpdateTask {

    private Context context;

    /**
     * コンストラクタ
     * @param context コンテキスト
     * @param listener リスナー
     */
    public DownloadTask(Context context, UpdateListener listener) {
        super(listener);
        this.context = context;
    }

    /**
     * アプリのダウンロードを実行します。
     * ダウンロードに成功した場合は 1 、失敗した場合は 2 を返します。
     *
     * @return ダウンロードの結果
     */
    private Integer runDownload() {
        Logger.logDebug(DownloadTask.class, "doInBackground");

        Integer result;
        try {
            // downloadApk returns false for a non-200 response, an interrupted transfer or a
            // package or signature mismatch; a thrown UpdateException also ends as code 2.
            if (ApkDownloader.downloadApk(context)) {
                // 成功
                result = 1;
            } else {
                // 失敗
                result = 2;
            }
        } catch (UpdateException e) {
            // 例外
            result = 2;
        }
        return result;
    }

    /*
     * (非 Javadoc)
     * @see android.os.AsyncTask#doInBackground(java.lang.Object[])
     */
    @Override
    protected Integer doInBackground(Void... params) {
        return this.runDownload();
    }

    /**
     * Final, so subclasses cannot change how the result reaches the listener.
     */
    @Override
    protected final void onResult(Integer result) {
        super.onResult(result);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected void onPostExecute(Integer result) {
        this.onResult(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

}
