package jp.co.velmetia.android.multi_dic.search;

/**
 * Reports a search task's progress and its end to the engine that started it.
 */
public interface ResultListener {
	void onItemsReady(int progress, boolean secondary);

	void onGroupAdded(int index);

	void onSearchFinished(boolean secondary);

	void onSearchStarted(boolean secondary);

	void onSearchCancelled(boolean secondary);
}
