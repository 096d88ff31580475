/*
 * Runs one search across several dictionaries. doInBackground sorts the requests into local (MTI)
 * and remote ones, starts one thread for all local lookups and one per remote lookup, then polls
 * every 30 ms until every thread ends or the task is cancelled. Finished groups are queued by
 * onItemFound and moved into the shared results list in onProgressUpdate, which reports each
 * non-empty group and then the percent done. Start, finish and cancel go to the ResultListener.
 */
package jp.co.velmetia.android.multi_dic.search;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import jp.co.velmetia.android.multi_dic.data.manager.DictionaryManager;
import jp.co.velmetia.android.multi_dic.data.model.DictionaryEntry;
import jp.co.velmetia.android.multi_dic.ui.CompatTask;
import jp.co.velmetia.android.multi_dic.ui.TaskResult;

public final class SearchTask extends CompatTask<SearchOptions, Integer, ArrayList<SearchGroup>> {
	private ArrayList<SearchGroup> results;
	ArrayList<SearchOptions> localItems;
	private ArrayList<SearchOptions> remoteItems;
	/**
	 * Thread-safe hand-off between the lookup threads, which add groups, and onProgressUpdate,
	 * which drains them.
	 */
	private Queue<SearchGroup> pending;
	private ResultListener listener;
	private boolean secondary;
	/**
	 * completed counts the groups reported by onItemFound; progress is completed * 100 / total.
	 */
	private int total, completed;
	private List<Thread> threads;

	public SearchTask(ArrayList<SearchGroup> results, boolean secondary, ResultListener listener) {
		super();

		this.results = results;
		this.secondary = secondary;
		this.listener = listener;

		localItems = new ArrayList<SearchOptions>();
		remoteItems = new ArrayList<SearchOptions>();
		pending = new ConcurrentLinkedQueue<SearchGroup>();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		threads = new LinkedList<Thread>();

		listener.onSearchStarted(secondary);
	}

	private ArrayList<SearchGroup> runSearch(SearchOptions ... items) {
		Thread thread;
		boolean allDone;
		int progress;

		completed = 0;
		total = items.length;

		for (int i = 0; i < total; i++) {
			if (future.isCancelled()) {
				break;
			}

			SearchOptions item = items[i];
			DictionaryEntry d = DictionaryManager.getInstance().getDictionaryByCode(item.dictionaryCode);
			switch (d.getInfo().getProvider()) {
			case MTI:
				localItems.add(item);
				break;
			default:
				remoteItems.add(item);
				break;
			}
		}

		// Cancellation is checked before and after threads are created, so a cancelled task
		// returns the results list without starting any thread.
		if (future.isCancelled()) {
			return results;
		}

		// all local dictionaries share one thread, every remote one gets its own
		if (!localItems.isEmpty()) {
			thread = new Thread(new LocalSearchRunnable(this));
			threads.add(thread);
		}

		if (!remoteItems.isEmpty()) {
			for (SearchOptions item : remoteItems) {
				CacheLookupTask r = new CacheLookupTask(this, item);
				thread = new Thread(r);
				threads.add(thread);
			}
		}

		if (future.isCancelled()) {
			return results;
		}

		for (Thread t : threads) {
			t.start();
		}

		allDone = false;
		while (!allDone) {
			allDone = true;

			try {
				Thread.sleep(30, 0);

				if(!pending.isEmpty()) {
					// e.g. 3 of 8 dictionaries done gives 37 by integer division; total is nonzero
					// here, because a pending group means at least one item ran.
					progress = completed * 100 / total;
					Integer[] prog = new Integer[] { progress };
					// message 2 hands the progress to onProgressUpdate on the main thread
					if (!future.isCancelled()) {
						CompatTask.internalHandler.obtainMessage(2, new TaskResult(this, prog)).sendToTarget();
					}
				}

				// On cancellation the loop exits without waiting for the worker threads to end.
				if (future.isCancelled()) {
					break;
				}

				for (Thread t : threads) {
					if (t.getState() != Thread.State.TERMINATED) {
						allDone = false;
						break;
					}
				}
			} catch (InterruptedException e) {
			}
		}

		return results;
	}

	/**
	 * Synchronized so concurrent lookup threads do not lose increments of completed.
	 */
	synchronized final void onItemFound(SearchGroup group) {
		pending.add(group);
		completed++;
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {

		while (!pending.isEmpty()) {
			SearchGroup group = pending.poll();

			if (group == null) {
				continue;
			}

			ArrayList<SavedState> items = group.items;

			// Groups with no items are dropped, so listener indexes count only non-empty groups.
			if (items == null || items.isEmpty()) {
				continue;
			}

			results.add(group);

			int start = results.size() - 1;
			listener.onGroupAdded(start);
		}

		listener.onItemsReady(progress[0], secondary);
	}

	@Override
	protected ArrayList<SearchGroup> doInBackground(SearchOptions... params) {
		return runSearch(params);
	}

	@Override
	protected void onPostExecute(ArrayList<SearchGroup> result) {
		listener.onSearchFinished(secondary);
	}

	@Override
	protected void onCancelled() {
		listener.onSearchCancelled(secondary);
	}
}
