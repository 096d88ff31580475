package jp.co.velmetia.android.multi_dic.search.dictionary;

import java.util.ArrayList;

import jp.co.velmetia.android.multi_dic.search.SavedState;
import jp.co.velmetia.android.multi_dic.search.SearchGroup;
import jp.co.velmetia.android.multi_dic.search.SearchOptions;
import jp.co.velmetia.android.multi_dic.search.WordEntry;

/**
 * Fallback that answers every call with an empty result and holds no resources.
 */
public final class NullDictionary implements Dictionary {

	/**
	 * Returns an empty String. This class is only meant to be used within the DictionaryRegistry, as a fallback.
	 **/
	@Override
	public final String getWordCode(String dictionaryCode, String word) {
		return "";
	}

	/**
	 * Returns an empty list and no search terms.
	 * 
	 * @param request
	 *            The search options
	 * @return an empty list containing no result whatsoever
	 */
	@Override
	public final SearchGroup lookup(SearchOptions request) {
		// The title is still set from the request, so callers can tell which dictionary was asked
		// for even when nothing is registered under it.
		SearchGroup response = new SearchGroup();
		response.title = request.dictionaryCode;
		response.items = new ArrayList<SavedState>();
		return response;
	}

	/**
	 * No-op method.
	 **/
	@Override
	public final void close() {
	}

	/**
	 * 
	 * @param word
	 *            The word object
	 * @return false all the time
	 */
	@Override
	public final boolean handles(WordEntry word) {
		return false;// will never handle anything
	}
}
