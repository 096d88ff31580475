package jp.co.velmetia.android.multi_dic.search.dictionary;

import jp.co.velmetia.android.multi_dic.index.IndexDatabase;
import jp.co.velmetia.android.multi_dic.search.SearchGroup;
import jp.co.velmetia.android.multi_dic.search.SearchOptions;
import jp.co.velmetia.android.multi_dic.search.WordEntry;

/**
 * Dictionary backed by an IndexDatabase; each instance owns its own database object, which close()
 * releases.
 */
public final class IndexedDictionary implements Dictionary {
	private IndexDatabase indexDatabase = new IndexDatabase();

	/**
	 * Gets the word code for the given word from the index database.
	 * 
	 * @param dictionaryCode
	 *            The dictionary code
	 * @param word
	 *            The word name or display word
	 * @return the word code given by the index database
	 */
	@Override
	public final String getWordCode(String dictionaryCode, String word) {
		return this.indexDatabase.getWordCode(dictionaryCode, word);
	}

	/**
	 * Looks up the given SearchOptions object inside the indexed dictionary.
	 * 
	 * @param request
	 *            The lookup parameter
	 * @return a SearchGroup aggregating the result of the lookup request
	 */
	@Override
	public final SearchGroup lookup(SearchOptions request) {
		SearchGroup response = new SearchGroup();
		response.title = request.dictionaryCode;
		// The items come straight from the index search; this class adds only the request text as
		// title.
		response.items = indexDatabase.search(request);

		return response;
	}

	/***
	 * Closes the index database.
	 */
	@Override
	public final void close() {
		this.indexDatabase.close();
	}

	/**
	 * Passes the given word object to the index database.
	 * 
	 * @param word
	 *            the word object
	 * @return the result given by the index database
	 */
	@Override
	public final boolean handles(WordEntry word) {
		return this.indexDatabase.loadWord(word);
	}
}
