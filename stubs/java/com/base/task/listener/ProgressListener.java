/*
 * Stand-in for the in-house helper library's task-progress listener (not served by any registry).
 */
package com.base.task.listener;

public interface ProgressListener {
    /** @param progressScaled the progress in percent, times 100 (0 to 10000) */
    void onProgress(int progressScaled);
}
