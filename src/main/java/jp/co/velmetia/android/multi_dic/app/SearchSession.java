/*
 * Gives access to a screen's search engine and the time its session started.
 */
package jp.co.velmetia.android.multi_dic.app;

import jp.co.velmetia.android.multi_dic.search.SearchEngine;

public interface SearchSession {
	SearchEngine getSearchEngine();
	long getStartTime();
}
