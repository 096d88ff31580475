/*
 * Pairs a SearchEngine with a reference count that starts at one for SearchCache.
 */
package jp.co.velmetia.android.multi_dic.search;

final class CacheEntry {
	public SearchEngine engine = new SearchEngine();
	public int refCount = 1;

	CacheEntry() {
	}
}
