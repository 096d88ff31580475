/*
 * Stand-in for the in-house helper library's byte-progress listener (not served by any registry).
 */
package com.common.util.io;

public interface ProgressListener {
    /** @param bytes the number of bytes written by one write */
    void onProgress(long bytes);
}
