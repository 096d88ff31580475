/*
 * Looks up each local dictionary in turn on one thread, handing each group to the task as soon as
 * it is found and stopping before the next lookup once the task is cancelled.
 */
package jp.co.velmetia.android.multi_dic.search;

import jp.co.velmetia.android.multi_dic.search.dictionary.DictionaryRegistry;

final class LocalSearchRunnable implements Runnable {
    final SearchTask task;

    LocalSearchRunnable(SearchTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        SearchGroup results;

        for (SearchOptions params : task.localItems) {
            if (task.isCancelled()) {
                break;
            }

            results = DictionaryRegistry.getInstance().lookup(params);
            task.onItemFound(results);
        }
    }
}
