package jp.co.velmetia.android.multi_dic.search;

import jp.co.velmetia.android.multi_dic.search.dictionary.DictionaryRegistry;

/**
 * Runnable that performs a registry lookup and hands the resulting group to the task that created
 * it.
 */
final class CacheLookupTask implements Runnable {
	final SearchTask task;
	private final SearchOptions request;

	CacheLookupTask(SearchTask task, SearchOptions request) {
		this.task = task;
		this.request = request;
	}

	@Override
	public final void run() {
		// The registry falls back to an empty group when no dictionary is registered under the
		// requested code, so the task always receives a group.
		task.onItemFound(DictionaryRegistry.getInstance().lookup(request));
	}
}
