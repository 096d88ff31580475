package jp.co.velmetia.android.multi_dic.search.dictionary;

import java.util.Map;

import jp.co.velmetia.android.multi_dic.search.SearchGroup;
import jp.co.velmetia.android.multi_dic.search.SearchOptions;
import jp.co.velmetia.android.multi_dic.search.WordEntry;

/**
 * Process-wide singleton that maps dictionary names to their implementations.
 */
public final class DictionaryRegistry {
	private static DictionaryRegistry instance;
	public Dictionary fallback;
	public Map<String, Dictionary> dictionaries;

	private DictionaryRegistry() {
		fallback = new NullDictionary();
		dictionaries = new DictionaryMap(this);
	}

	/**
	 * Synchronized so concurrent first calls create only one registry and one set of dictionaries.
	 */
	public static synchronized DictionaryRegistry getInstance() {
		if (instance == null) {
			instance = new DictionaryRegistry();
		}
		return instance;
	}

	/**
	 * Looks up the keyword with the dictionary registered under the search options text, or with the fallback if there is none.
	 * 
	 * @param request
	 *            The search options
	 * @return a SearchGroup containing the search result
	 */
	public final SearchGroup lookup(SearchOptions request) {
		// An unknown or null name finds no dictionary and is routed to the fallback, which returns
		// an empty group.
		Dictionary dictionary = dictionaries.get(request.dictionaryCode);
		SearchGroup result = (dictionary != null) ? dictionary.lookup(request)
				: fallback.lookup(request);
		return result;
	}

	/**
	 * Asks the dictionary registered under the word's dictionary code whether it handles the word, or the fallback if there is none.
	 * 
	 * @param word
	 *            The word object
	 * @return the answer of the chosen dictionary
	 */
	public final boolean handles(WordEntry word) {
		Dictionary dictionary = dictionaries.get(word.dictionaryCode);
		return ((dictionary != null) ? dictionary.handles(word) : fallback.handles(word));
	}

	/**
	 * Closes all dictionaries registered in this registry.
	 */
	public final void closeAll() {
		// Calls close on each registered dictionary; the fallback is not in the map and is never
		// closed.
		for (String key : dictionaries.keySet()) {
			dictionaries.get(key).close();
		}
	}
}
