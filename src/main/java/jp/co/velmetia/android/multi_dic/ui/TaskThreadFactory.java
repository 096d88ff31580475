package jp.co.velmetia.android.multi_dic.ui;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * {@link CompatTask}のスレッドを生成する。スレッド名は "CompatTask #n"。
 */
final class TaskThreadFactory implements ThreadFactory {
  private final AtomicInteger count = new AtomicInteger(1);

  @Override
  public final Thread newThread(final Runnable runnable) {
    // The count starts at 1 and is atomic, so concurrent calls get distinct names: "CompatTask
    // #1", "CompatTask #2".
    return new Thread(runnable, "CompatTask #" + count.getAndIncrement());
  }
}
