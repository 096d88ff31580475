/*
 * Lets callers ask whether a search is currently running.
 */
package jp.co.velmetia.android.multi_dic.app;

public interface SearchingCheck {
	boolean isSearching();
}
