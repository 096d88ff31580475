/*
 * Stand-in for the in-house helper library's progress-reporting stream (not served by any
 * registry): it reports the byte count of each write to its listener.
 */
package com.common.util.io;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ProgressOutputStream extends FilterOutputStream {
    private final ProgressListener listener;

    public ProgressOutputStream(OutputStream out, ProgressListener listener) {
        super(out);
        this.listener = listener;
    }

    @Override
    public void write(int b) throws IOException {
        out.write(b);
        listener.onProgress(1);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        out.write(b, off, len);
        listener.onProgress(len);
    }
}
