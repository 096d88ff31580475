/*
 * Creates every thread with the same name, "Application".
 */
package jp.co.velmetia.android.multi_dic.ui;

import java.util.concurrent.ThreadFactory;

/**
 * アプリケーションのスレッドを生成する。
 */
final class ApplicationThreadFactory implements ThreadFactory {
  @Override
  public final Thread newThread(final Runnable runnable) {
    return new Thread(runnable, "Application");
  }
}
