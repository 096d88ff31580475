package jp.co.velmetia.android.multi_dic.search.dictionary;

import java.util.ArrayList;

import jp.co.velmetia.android.multi_dic.search.SavedState;
import jp.co.velmetia.android.multi_dic.search.SearchGroup;
import jp.co.velmetia.android.multi_dic.search.SearchOptions;
import jp.co.velmetia.android.multi_dic.search.WikiApiClient;
import jp.co.velmetia.android.multi_dic.search.WordEntry;

/**
 * Wraps English Wikiquote opensearch; it holds no local resources.
 */
public final class WikiquoteEnDictionary implements Dictionary {
	private WikiApiClient wikiClient;

	public WikiquoteEnDictionary() {
		wikiClient = new WikiApiClient();
	}

	/**
	 * Returns an empty string for Wikiquote.
	 **/
	@Override
	public final String getWordCode(String dictionaryCode, String word) {
		return "";
	}

	/**
	 * No-op method for Wikiquote.
	 **/
	@Override
	public final void close() {
	}

	/**
	 * Looks up the given SearchOptions object inside English Wikiquote.
	 * 
	 * @param request
	 *            The lookup parameter
	 * @return a SearchGroup aggregating the result of the lookup request
	 */
	@Override
	public final SearchGroup lookup(SearchOptions request) {
		SearchGroup response = new SearchGroup();
		response.title = request.dictionaryCode;
		// Any failure, network or otherwise, becomes an empty item list instead of an exception.
		try {
			response.items = wikiClient.searchArticles("http://en.wikiquote.org/w/api.php?action=opensearch&search=%s&limit=%d&namespace=0&format=xml", request);
		} catch (Exception e) {
			response.items = new ArrayList<SavedState>();
		}
		return response;
	}

	/**
	 * Stub method for Wikiquote.
	 * 
	 * @param word
	 *            The word object
	 * @return false all the time
	 */
	@Override
	public final boolean handles(WordEntry word) {
		return false;
	}
}
