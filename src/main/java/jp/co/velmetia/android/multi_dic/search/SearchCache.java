/*
 * Shares one SearchEngine per session id by reference count: acquire reuses and increments, or
 * creates an entry; release decrements and drops the entry at zero.
 */
package jp.co.velmetia.android.multi_dic.search;

import java.util.HashMap;

public final class SearchCache {
	private static HashMap<Long, CacheEntry> cache = new HashMap<Long, CacheEntry>();

	public static SearchEngine acquire(long sessionId) {
		CacheEntry value;
		if (cache.containsKey(sessionId)) {
			value = cache.get(sessionId);
			value.refCount++;
		} else {
			value = new CacheEntry();
			cache.put(sessionId, value);
		}
		return value.engine;
	}

	public static void release(long sessionId) {
		CacheEntry value = cache.get(sessionId);
		// Must follow an acquire of the same id; an unknown id has no entry.
		if (--value.refCount == 0)
			cache.remove(sessionId);
	}
}
