/*
 * Stand-in for the in-house helper library's LZMA helper (not served by any registry), built on
 * org.tukaani:xz.
 */
package com.shared.util.io;

import com.base.task.listener.ProgressListener;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.tukaani.xz.LZMAInputStream;

public final class LzmaUtils {

    private LzmaUtils() {
    }

    /** Unpacks a .lzma archive, reporting how much of the archive was read (percent times 100). */
    public static void decompress(String archivePath, String destPath, final ProgressListener listener)
            throws IOException {
        final long archiveSize = new File(archivePath).length();
        InputStream counting = new FilterInputStream(new BufferedInputStream(new FileInputStream(archivePath))) {
            private long read;
            private int reported = -1;

            @Override
            public int read() throws IOException {
                int b = super.read();
                if (b != -1) {
                    count(1);
                }
                return b;
            }

            @Override
            public int read(byte[] b, int off, int len) throws IOException {
                int n = super.read(b, off, len);
                if (n > 0) {
                    count(n);
                }
                return n;
            }

            private void count(int n) {
                read += n;
                int progress = archiveSize > 0 ? (int) (read * 10000 / archiveSize) : 10000;
                if (listener != null && progress != reported) {
                    reported = progress;
                    listener.onProgress(progress);
                }
            }
        };
        InputStream in = new LZMAInputStream(counting);
        try {
            OutputStream out = new FileOutputStream(destPath);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }
}
