/*
 * Downloads one file over HTTP into a ".tmp" sibling, resuming from whatever that file already
 * holds, then checks its MD5 and renames it into place. download drives the sequence SIZING,
 * DOWNLOADING, CERTIFICATING, then COMPLETED, or ALREADY_EXIST or FAILED. downloadRange does the
 * HTTP work, and DownloadProgressListener adds written byte counts to downloadedBytes. Each state
 * change goes through notifyListener, which turns state and bytes into a 0–100 percentage on one
 * shared DownloadStatus object.
 */
package jp.co.velmetia.android.multi_dic.download;

import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import com.common.util.io.FileUtils;
import com.common.util.io.ProgressOutputStream;

import jp.co.velmetia.android.multi_dic.app.AppPreferences;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * 指定URLのファイルをRange指定でダウンロードし、チェックサムを検証して保存する。
 * <br>
 * ダウンロードの進捗をリスナに通知する。
 */
public class FileDownloader {
   /** 進捗状況を格納したオブジェクト */
   private DownloadStatus statusHolder = new DownloadStatus();
   /** 進捗の更新通知を受けるリスナ */
   public DownloadStatusListener listener = null;
   
   /** ダウンロード元のURL */
   private String sourceUrl;
   /** 現在のダウンロード状態 */
   private DownloadState state;
   /** ダウンロード対象の総バイト数 */
   private long totalSize;
   /** ダウンロード済みのバイト数 */
   long downloadedBytes;
   
   /** HTTP接続パラメータ */
   private HttpParams httpParams;
   
   /**
    * コンストラクタ。
    */
   public FileDownloader() {
      // Timeouts are read from preferences once, here, and the same params are reused for every
      // client this instance creates, so later preference changes do not reach an existing
      // downloader.
      httpParams = new BasicHttpParams();
      HttpConnectionParams.setConnectionTimeout(httpParams, AppPreferences.getConnectionTimeoutMilliSeconds());
      HttpConnectionParams.setSoTimeout(httpParams, AppPreferences.getSocketTimeoutMilliSeconds());
   }
   
   /**
    * 指定されたファイルが指定されたチェックサムと合致するかどうかを判定を行う。
    * @param filePath ファイルパス
    * @param checksumToBeEquals 期待するチェックサム
    * @return チェックサムがnull、またはファイルのチェックサムが合致する場合はtrue
    */
   public static boolean verifyChecksum(String filePath, String checksumToBeEquals) {
      // A null checksum skips verification entirely, so download treats any existing destination
      // file as already downloaded when md5sum is null.
      if (checksumToBeEquals == null) {
         // チェックサムが指定されていなければ検証しない
         return true;
      }

      // 改行コードを除去して比較する
      String targetChecksum = checksumToBeEquals.replaceAll("\\r|\\n", "");
      
      // ファイルのMD5を計算
      String md5Value = FileUtils.computeMd5(filePath);

      // 合致するかどうか
      return (!TextUtils.isEmpty(md5Value) ? md5Value.equalsIgnoreCase(targetChecksum) : false) ;
   }
   
   /**
    * 指定されたURL先のファイルを取得し、指定されたローカルファイルに追記する。
    * @param sourceUrl 取得元のURL
    * @param destinationFile 保存先のファイル
    * @return 実行結果
    */
   private DownloadResult downloadRange(String sourceUrl, String destinationFile) {
      // 状態確定
      state = DownloadState.DOWNLOADING;
      // Also returned unchanged when the partial file already has totalSize bytes, so download
      // then goes straight to checksum verification without a request.
      DownloadResult result = DownloadResult.SUCCESS;
      
      // 対象ファイルの現在のサイズを取得：初回はファイルサイズは0
      File file = new File(destinationFile);
      // Resume example: totalSize 1000 and a 400-byte temp file give downloadedBytes 400, an
      // immediate notify at 45%, and a request starting at byte 400.
      if (file.exists()) {
         if (file.length() > totalSize) {
            // 総サイズを超えている場合は、空にします。
            file.delete();
            // The File object is recreated after the delete, so file.length() below reads 0 and
            // the request starts from byte 0.
            file = new File(destinationFile);
         } else if (file.length() == totalSize) {
            // サイズが一致していればダウンロード済みとみなす
            return result;
         } else {
            // 途中の場合は、ダウンロードされた容量を記録
            downloadedBytes += file.length();
            notifyListener(DownloadResult.SUCCESS);
         }
      }
      
      // Rangeダウンロード
      long start = file.length();
      // Together with start this forms the Range value, e.g. "bytes=400-1000" for the resume
      // example above.
      long end = totalSize;
      
      Log.e("smartDicTest", "makeRangeGetRequest start");
      Log.e("smartDicTest", "makeRangeGetRequest url>> " + sourceUrl);
      Log.e("smartDicTest", "makeRangeGetRequest start>> " + start);
      Log.e("smartDicTest", "makeRangeGetRequest end>> " + end);
      
      
      HttpGet get = new HttpGet(sourceUrl);
      get.setHeader("Range", String.format("bytes=%d-%d", start, end));
      
      Log.e("smartDicTest", "makeRangeGetRequest end");
      
      HttpClient httpClient = null;
      try {
         // A new client is built per call and its connection manager is shut down in the finally
         // block, whatever the outcome.
         httpClient = new DefaultHttpClient(httpParams);
         HttpResponse res = httpClient.execute(get);
         // 200 and 206 are both accepted here; any other status, or a missing Accept-Ranges
         // header, leads to ERROR_DOWNLOAD.
         boolean responseOk = (res.getStatusLine().getStatusCode() == HttpStatus.SC_OK || res.getStatusLine().getStatusCode() == HttpStatus.SC_PARTIAL_CONTENT);
         boolean acceptBytes = false;
         if (responseOk) {
            Header acceptRanges = res.getFirstHeader("Accept-Ranges");
            // Both 200 and 206 are accepted only with Accept-Ranges: bytes. A 206 body is appended
            // to the existing partial file; a 200 body is the whole file and replaces it.
            acceptBytes = (acceptRanges != null && acceptRanges.getValue().contains("bytes"));
         }
         if (responseOk && acceptBytes) {
            // レスポンスをファイルに追記する
            boolean partial = res.getStatusLine().getStatusCode() == HttpStatus.SC_PARTIAL_CONTENT;
            if (!partial) {
               // On a full-body 200 the bytes counted from the existing file are taken back out,
               // e.g. 400 - 400 = 0, because the file is about to be overwritten from the start.
               downloadedBytes -= start;
            }
            // Append mode is chosen only for 206, so a 200 body truncates the temp file.
            OutputStream outputStream = new FileOutputStream(file, partial); //206 は追記モード
            // 進捗を通知するストリームでラップ
            outputStream = new ProgressOutputStream(outputStream, new DownloadProgressListener(this));
            try {
               // Every write passes through ProgressOutputStream, which calls
               // DownloadProgressListener.onProgress and so notifies the listener repeatedly
               // during the copy.
               res.getEntity().writeTo(outputStream);
               outputStream.flush();
            } finally {
               // Closed in finally so the file handle is released even when writeTo throws; the
               // IOException still reaches the outer catch.
               outputStream.close();
            }
            notifyListener(DownloadResult.SUCCESS);
         } else {
            // The temp file is left as it is, so a later download call resumes from its current
            // length.
            result = DownloadResult.ERROR_DOWNLOAD;
         }
      } catch (ClientProtocolException cp) {
          cp.printStackTrace();
          // Protocol and I/O failures both map to ERROR_DOWNLOAD; whatever was written before the
          // failure stays in the temp file for resumption.
          result = DownloadResult.ERROR_DOWNLOAD;
      } catch (IOException io) {
        io.printStackTrace();
        result = DownloadResult.ERROR_DOWNLOAD;
      } finally {
         if (httpClient != null) {
            httpClient.getConnectionManager().shutdown();
         }
      }
      return result;
  }
   
   /**
    * 指定されたURLのファイルを指定されたファイルパスで保存する。
    * @param url URL
    * @param md5sum MD5SUM
    * @param destinationFile 保存先のファイル
    * @param fileSizeIfKnowAdvance 事前にファイルサイズが判明している場合に指定
    * @return 実行結果
    */
   public final DownloadResult download(String url, String md5sum, String destinationFile, long fileSizeIfKnowAdvance) {
      
      DownloadResult result = DownloadResult.SUCCESS;

      // Per-call fields are reset here, so one instance can be reused for several downloads in
      // sequence; the first notify reports SIZING at 0%.
      sourceUrl = url;
      state = DownloadState.SIZING;
      downloadedBytes = 0;
      notifyListener(DownloadResult.SUCCESS);
      
      // 最大ファイルサイズを取得
      if (fileSizeIfKnowAdvance > 0) {
         totalSize = fileSizeIfKnowAdvance;
      } else {
         // Asks the server for the length when the caller passes 0 or a negative size; a
         // non-positive answer aborts with ERROR_DOWNLOAD before any file is touched.
         totalSize = FileUtils.getContentLength(sourceUrl, AppPreferences.getConnectionTimeoutMilliSeconds(), AppPreferences.getSocketTimeoutMilliSeconds());
      }
      if (totalSize <= 0) {
         result = DownloadResult.ERROR_DOWNLOAD;
      }
      
      // ダウンロード実施
      if (result == DownloadResult.SUCCESS) {
         // 保存先のファイルが存在していて、MD5SUMが合致する場合は、ダウンロード済み
         if (FileUtils.exists(destinationFile)) {
            // Only the final destination is checked here; a stale temp file is handled by
            // downloadRange's size comparison.
            if (verifyChecksum(destinationFile, md5sum)) {
               state = DownloadState.ALREADY_EXIST;
            } else {
               // A mismatching destination is removed so the rename after the new download can
               // take its place.
               FileUtils.delete(destinationFile);
            }
         }
         if (state != DownloadState.ALREADY_EXIST) {
            // 一時的なファイルに対して、rangeダウンロード
            String temporaryDestinationFile = destinationFile + ".tmp";
            // The temp path is fixed per destination, which is what lets an interrupted download
            // resume on the next call.
            result = downloadRange(sourceUrl, temporaryDestinationFile);
            if (result == DownloadResult.SUCCESS) {
               // ダウンロードが完了しているので、チェックサムを検証
               state = DownloadState.CERTIFICATING;
               // Reports 95% before the MD5 is computed, since verification of a large file can
               // take noticeable time.
               notifyListener(result);
               if (verifyChecksum(temporaryDestinationFile, md5sum)) {
                  File temporaryFile = new File(temporaryDestinationFile);
                  File destFile = new File(destinationFile);
                  
                  // renameTo reports failure by returning false rather than throwing; the verified
                  // temp file then remains and the result becomes ERROR_WRITE.
                  if (temporaryFile.renameTo(destFile)) {
                     // ダウンロード成功
                     state = DownloadState.COMPLETED;
                  } else {
                     // リネームに失敗
                     result = DownloadResult.ERROR_WRITE;
                  }
               } else {
                  // 取得内容とチェックサムが一致しない、ダウンロードしたものを削除
                  result = DownloadResult.ERROR_CERTIFICATION_FAIL;
                  // Deleting the mismatching temp file makes the next attempt start from byte 0
                  // instead of resuming corrupt data.
                  FileUtils.delete(temporaryDestinationFile);
               }
            }
         }
      }
      
      // Any non-SUCCESS result overrides the state to FAILED so the final notification reports
      // 100% with the error result.
      if (result != DownloadResult.SUCCESS) {
         state = DownloadState.FAILED;
      }
      notifyListener(result);
      return result;
   }
   
   /**
    * 進捗状況を更新して、リスナーに通知する。
    * @param result 実行結果
    */
   final void notifyListener(DownloadResult result) {
      // Without a listener nothing is computed, and statusHolder keeps its previous values.
      if (listener != null) {
         // 進捗状況の更新通知
         statusHolder.state = state;
         statusHolder.url = sourceUrl;
         statusHolder.result = result;
         
         switch (state) {
         case SIZING:
            statusHolder.progress = 0;
            break;
            
         case DOWNLOADING:
            // ダウンロード済みの割合を5%から95%の範囲に変換
            statusHolder.progress = (int) (downloadedBytes * 90L / totalSize) + 5;
            break;
         
         case CERTIFICATING:
            statusHolder.progress = 95;
            break;
            
         case ALREADY_EXIST:
         case COMPLETED:
         case FAILED:
            statusHolder.progress = 100;
            break;
         }
         
         // The same DownloadStatus instance is passed on every call and mutated in place, so a
         // listener that keeps it sees later values.
         listener.onStatusChanged(statusHolder);
      }
   }
   
}
