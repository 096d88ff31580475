/*
 * Told the index of each result group just added to the results list.
 */
package jp.co.velmetia.android.multi_dic.search;

public interface ProgressListener {
	void onGroupAdded(int index);
}
