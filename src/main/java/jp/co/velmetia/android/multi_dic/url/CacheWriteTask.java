/*
 * Writes one fetched HTML page into the shared PageCache disk store under the given key, as a
 * Runnable. It skips pages that look like errors, does nothing while PageCache.instance is null,
 * and aborts any edit that is not committed.
 */
package jp.co.velmetia.android.multi_dic.url;

import com.jakewharton.disklrucache.DiskLruCache;
import jp.co.velmetia.android.multi_dic.web.PageCache;

import java.io.IOException;

final class CacheWriteTask implements Runnable {

    private final String html;
    private final String key;

    CacheWriteTask(final String html, final String key) {
        this.html = html;
        this.key = key;
    }

    /**
     * True when the text contains NOT_FOUND anywhere or begins with "<!", so a page that opens
     * with a doctype also counts as an error and is never cached.
     */
    static boolean isErrorResponse(String result) {
        return result.contains("NOT_FOUND") || result.startsWith("<!");
    }

    @Override
    public void run() {
        if (isErrorResponse(html)) { // error response
            return;
        }

        final PageCache cache = PageCache.instance;
        if (cache != null) {
            DiskLruCache.Editor editor = null;
            try {
                editor = cache.store.edit(key);
                if (editor != null) {
                    if (PageCache.writeContent(html, editor)) {
                        cache.store.flush();
                        // Commit the edit; a failed write drops the stored entry.
                        editor.commit();
                    } else {
                        editor.abort();
                    }
                }
            } catch (IOException e) {
                if (editor != null) {
                    try {
                        editor.abort();
                    } catch (IOException ignored) {
                    }
                }
            }
        }
    }
}
