package jp.co.velmetia.android.multi_dic.search;

public interface SearchCallback {
	public void onItemsReady(int end, boolean secondary);

	public void onSearchDone(boolean secondary);

	public void onCleared(boolean secondary);

	public void onStateChanged(boolean secondary);
}
