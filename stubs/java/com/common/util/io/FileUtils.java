/*
 * Stand-in for the in-house helper library's file utilities (not served by any registry).
 */
package com.common.util.io;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;

public final class FileUtils {

    private FileUtils() {
    }

    public static boolean exists(String path) {
        return new File(path).exists();
    }

    public static boolean delete(String path) {
        return new File(path).delete();
    }

    public static boolean makeDirs(String path) {
        File dir = new File(path);
        return dir.mkdirs() || dir.isDirectory();
    }

    /** Hex MD5 of the file's bytes; null when it can't be read. */
    public static String computeMd5(String path) {
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    /** Content-Length of a HEAD request to the URL; 0 or less when unknown. */
    public static long getContentLength(String url, int connectionTimeout, int socketTimeout) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("HEAD");
            connection.setConnectTimeout(connectionTimeout);
            connection.setReadTimeout(socketTimeout);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return -1;
            }
            return connection.getContentLength();
        } catch (IOException e) {
            return -1;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** The path or URL with exactly one trailing separator. */
    public static String appendSeparator(String path) {
        String trimmed = path;
        while (trimmed.endsWith("/")) {
            trimmed = trimmed.substring(0, trimmed.length() - 1);
        }
        return trimmed + "/";
    }
}
