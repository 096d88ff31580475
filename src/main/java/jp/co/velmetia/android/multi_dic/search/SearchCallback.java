/*
 * Receives search lifecycle and progress events, each flagged with whether it concerns the
 * secondary search.
 */
package jp.co.velmetia.android.multi_dic.search;

public interface SearchCallback {
	public void onItemsReady(int progress, boolean secondary);

	public void onSearchStarted(boolean secondary);

	public void onSearchFinished(boolean secondary);

	public void onSearchCancelled(boolean secondary);
}
