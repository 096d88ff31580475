/*
 * Wraps one DiskLruCache of word pages, opened once for the process.
 */
package jp.co.velmetia.android.multi_dic.web;

import com.jakewharton.disklrucache.DiskLruCache;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

import jp.co.velmetia.android.multi_dic.search.WordEntry;

/**
 * 単語説明ページのディスクキャッシュ。
 */
public final class PageCache {
    /** null のときはキャッシュしない */
    public static PageCache instance;

    public final DiskLruCache store;

    private PageCache(DiskLruCache store) {
        this.store = store;
    }

    /** Opens the cache under the given folder once; later calls return the open one. */
    public static synchronized PageCache open(File directory) throws IOException {
        if (instance == null) {
            // App version 1, one value per key, at most 4 × 1024 × 1024 = 4194304 bytes.
            instance = new PageCache(DiskLruCache.open(directory, 1, 1, 4L * 1024 * 1024));
        }
        return instance;
    }

    public static String keyFor(WordEntry entry) {
        // DiskLruCache accepts only lowercase keys, so the key is lowercased with a fixed locale.
        // Example: "EJ_DIC", 3, "Ab12" gives "ej_dic_3_ab12".
        return (entry.dictionaryCode + "_" + entry.dictionaryVersion + "_" + entry.wordCode).toLowerCase(Locale.US);
    }

    public static boolean writeContent(String content, DiskLruCache.Editor editor) throws IOException {
        // Sets value 0 only; committing or aborting the editor is left to the caller. The method
        // returns true unless set throws.
        editor.set(0, content);
        return true;
    }
}
