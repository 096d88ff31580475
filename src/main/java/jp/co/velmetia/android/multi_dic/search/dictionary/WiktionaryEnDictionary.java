package jp.co.velmetia.android.multi_dic.search.dictionary;

import java.util.ArrayList;

import jp.co.velmetia.android.multi_dic.search.SavedState;
import jp.co.velmetia.android.multi_dic.search.SearchGroup;
import jp.co.velmetia.android.multi_dic.search.SearchOptions;
import jp.co.velmetia.android.multi_dic.search.WikiApiClient;
import jp.co.velmetia.android.multi_dic.search.WordEntry;

/**
 * Wraps English Wiktionary opensearch; it holds no local resources.
 */
public final class WiktionaryEnDictionary implements Dictionary {
	private WikiApiClient wikiClient;

	public WiktionaryEnDictionary() {
		wikiClient = new WikiApiClient();
	}

	/**
	 * Returns an empty string for Wiktionary.
	 **/
	@Override
	public final String getWordCode(String dictionaryCode, String word) {
		return "";
	}

	/**
	 * No-op method for Wiktionary.
	 **/
	@Override
	public final void close() {
	}

	/**
	 * Looks up the given SearchOptions object inside English Wiktionary.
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
			response.items = wikiClient.searchArticles("http://en.wiktionary.org/w/api.php?action=opensearch&search=%s&limit=%d&namespace=0&format=xml", request);
		} catch (Exception e) {
			response.items = new ArrayList<SavedState>();
		}
		return response;
	}

	/**
	 * Stub method for Wiktionary.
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
