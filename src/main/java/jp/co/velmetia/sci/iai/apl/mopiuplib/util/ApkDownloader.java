/*
 * Downloads the app's own APK from a configured or default base URL into a fixed internal file,
 * checks that the file carries the installed package name and the same signing certificates, and
 * opens the system installer on it. downloadApk drives the flow. It clears the old file, calls
 * downloadFile over HTTP with manifest-tuned timeouts, and verifies the result with
 * matchesInstalledPackage, deleting a mismatching file. installApk and deleteDownloadedFile
 * address the same file name, so installApk needs a prior successful downloadApk.
 */
package jp.co.velmetia.sci.iai.apl.mopiuplib.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashSet;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * ダウンロード関連処理
 *
 */
public class ApkDownloader {

    /**
     * ダウンロードしたAPKのインストールを開始します。
     * @param context コンテキスト
     */
    public static void installApk(Context context) {
        Logger.logDebug(ApkDownloader.class, "start install");
        Intent install = new Intent();
        install.setAction(Intent.ACTION_VIEW);
        // NEW_TASK is required because the context may be an application or service context rather
        // than an Activity.
        install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The path is built by hand from the package name and the same internal file name that
        // downloadApk passes to downloadFile. The MIME type selects the package installer.
        install.setDataAndType(Uri.fromFile(new File("/data/data/" + context.getPackageName() + "/files/herpestidae")),
                "application/vnd.android.package-archive");
        context.startActivity(install);
    }

    /**
     * ファイルのダウンロードを行います。
     *
     * @param context コンテキスト
     * @param url URL
     * @param tempFileName 保存先ファイル名（内部ファイル）
     * @param connectionTimeout 接続時タイムアウト時間
     * @param soTimeout ソケットタイムアウト
     * @return ダウンロードに成功した場合に true が返ります。
     * @throws UpdateException 例外
     */
    private static boolean downloadFile(Context context,
                                        String url,
                                        String tempFileName,
                                        int connectionTimeout,
                                        int soTimeout)
        throws UpdateException {

        boolean isSucceeded = false;

        Logger.logDebug(ApkDownloader.class, String.format("start download: url [%s], tempFileName [%s]",
                                                           url,
                                                           tempFileName));

        // オフライン時
        if (!AppEnvironment.isOnline(context)) {
            Logger.logDebug(ApkDownloader.class, "not online");
            // This throw sits outside the try below, so the caller gets it without a wrapped
            // cause.
            throw new UpdateException();
        } else {
            // DefaultHttpClientのインスタンス作成
            DefaultHttpClient client = new DefaultHttpClient();

            // 接続タイムアウト
            HttpParams params = client.getParams();
            HttpConnectionParams.setConnectionTimeout(params, connectionTimeout);
            HttpConnectionParams.setSoTimeout(params, soTimeout);
            // The expect-continue handshake is switched off so the GET is sent in one step. The
            // user agent comes from AppMetadata.
            params.setBooleanParameter("http.protocol.expect-continue", false);
            params.setParameter("http.useragent", AppMetadata.getUserAgent(context));

            HttpGet get = new HttpGet(url);

            try {
                HttpResponse response = client.execute(get);

                // A non-200 status is only logged. No exception is thrown and isSucceeded stays
                // false, so the caller sees a plain failure.
                if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                    Logger.logDebug(ApkDownloader.class, "" + response.getStatusLine().getStatusCode());
                } else {
                    // ダウンロード&保存
                    FileOutputStream fos = null;
                    InputStream is = null;

                    try {
                        // ダウンロードしたファイルの保存
                        context.deleteFile(tempFileName);
                        // The old file is removed before a fresh one is opened, so no content from
                        // an earlier download survives in it.
                        fos = context.openFileOutput(tempFileName, Context.MODE_WORLD_READABLE);

                        // ダウンロード&保存
                        is = response.getEntity().getContent();
                        byte[] buf = new byte[4096];
                        int size = 0;
                        int total = 0;
                        while (true) {
                            // Each read of up to 4096 bytes is written straight out. A return of
                            // -1 marks the end of the stream, and total only feeds the final log
                            // line.
                            size = is.read(buf);
                            if (size == -1) {
                                break;
                            }
                            fos.write(buf, 0, size);
                            total += size;

                            if (Logger.isDebugEnabled()) {
                                Logger.logDebug(ApkDownloader.class, "Length [" + size + "]");
                            }

                            // 割り込みの確認
                            try {
                                // Sleeping zero milliseconds gives the loop a point where an
                                // interrupt of the worker thread, such as AsyncTask.cancel(true)
                                // sends, surfaces as InterruptedException.
                                Thread.sleep(0);
                            } catch (InterruptedException e) {
                                Logger.logDebug(ApkDownloader.class, "interrupted");
                                // Returning here yields false, while the finally block still
                                // closes both streams.
                                return isSucceeded;
                            }
                        }
                        // Success is set only after the stream reaches its end.
                        isSucceeded = true;
                        Logger.logDebug(ApkDownloader.class,
                                        "Size [" + total + "](" + response.getStatusLine() + ")");
                    } finally {
                        // Output is flushed before closing; errors from flush or close are
                        // ignored.
                        if (fos != null) {
                            try {
                                fos.flush();
                                fos.close();
                            } catch (Exception e) {}
                        }
                        if (is != null) {
                            try {
                                is.close();
                            } catch (Exception e) {}
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception from the request, the file or the stream, including timeouts, is
                // logged and rethrown as UpdateException.
                Log.e(ApkDownloader.class.getSimpleName(), "Error", e);
                throw new UpdateException(e);
            }
        }

        return isSucceeded;
    }

    /**
     * アプリのAPKをダウンロードします。
     *
     * @param context コンテキスト
     * @return ダウンロードに成功場合は true を返します。
     * @throws UpdateException ダウンロード時に例外が発生した場合にスローされます。
     */
    public static boolean downloadApk(Context context) throws UpdateException {

        // Any file left by an earlier run is removed before the new download starts.
        deleteDownloadedFile(context);

        Bundle bundle = AppMetadata.getMetaData(context);
        String url = bundle.getString("MOPIUPLIB_DOWNLOAD_BASE_URL");
        // METADATAタグにURLが指定されていない場合は、デフォルトのURLを使用する
        if (url == null) {
            // Without a manifest URL, the base is chosen by isStaging. The base is joined directly
            // with the package name and .apk, so base vault/ and package com.sample.app request
            // vault/com.sample.app.apk. A manifest base therefore needs its trailing slash.
            if(AppMetadata.isStaging()) {
                // STG環境
                url = "http://stg.market.example/MKT00001/vault/";
            } else {
                // 商用環境
                url = "http://market.example/MKT00001/vault/";
            }
        }

        // APKのファイル名（「パッケージ名.apk」）
        String fileName = context.getPackageName() +  ".apk";

        // タイムアウトのチューニング
        int connectionTimeout = AppMetadata.getConnectTimeout(context);
        int soTimeout = AppMetadata.getSoTimeout(context);

        // ファイル取得
        boolean downloaded = ApkDownloader.downloadFile(context,
                                                        url + fileName,
                                                        "herpestidae",
                                                        connectionTimeout,
                                                        soTimeout);

        // パッケージ名と署名がインストール済みのアプリと一致するか確認
        if (downloaded && !matchesInstalledPackage(context)) {
            // A download that does not match the installed app is deleted and reported as false,
            // so it is not left for installApk.
            Logger.logDebug(ApkDownloader.class, "package or signature mismatch");
            deleteDownloadedFile(context);
            downloaded = false;
        }
        return downloaded;
    }

    /**
     * ダウンロードしたAPKのパッケージ名と署名が自アプリと一致するかを確認します。
     * @param context コンテキスト
     * @return 一致する場合は true を返します。
     */
    private static boolean matchesInstalledPackage(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            String path = context.getFileStreamPath("herpestidae").getAbsolutePath();
            // getPackageArchiveInfo parses the downloaded file. A null result, missing signatures
            // or a different package name each fail the check before the installed app is read.
            PackageInfo archive = pm.getPackageArchiveInfo(path, PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || !context.getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            // An installed app without signatures also fails, so two empty signature sets are
            // never treated as equal.
            if (installed.signatures == null || installed.signatures.length == 0) {
                return false;
            }
            // Signatures compare as sets, so order and duplicates do not matter. For example,
            // archive [A, B] matches installed [B, A], but [A] does not match [A, B].
            return new HashSet<Signature>(Arrays.asList(archive.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
        } catch (Exception e) {
            // Any exception, including a missing installed package, is reported as no match.
            return false;
        }
    }

    /**
     * ダウンロードしたファイルを削除します。
     * @param context コンテキスト
     */
    public static void deleteDownloadedFile(Context context) {
        // Deleting an absent file is harmless; deleteFile then just returns false.
        context.deleteFile("herpestidae");
    }


}
