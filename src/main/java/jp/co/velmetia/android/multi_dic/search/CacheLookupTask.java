package jp.co.velmetia.android.multi_dic.search;

/**
 * Runnable that performs a registry lookup and hands the resulting group to the task that created
 * it.
 */
final class CacheLookupTask implements Runnable {
	final SearchTask callback;
	private final jp.co.velmetia.android.multi_dic.search.SearchOptions request;

	CacheLookupTask(SearchTask task, jp.co.velmetia.android.multi_dic.search.SearchOptions searchRequest) {
		callback = task;
		request = searchRequest;
	}

	@Override
	public final void run() {
		// The registry falls back to an empty group when no dictionary is registered under the
		// request text, so the callback always receives a group.
		callback.onItemFound(jp.co.velmetia.android.multi_dic.search.dictionary.DictionaryRegistry.getInstance().lookup(request));
	}
}
