package jp.co.velmetia.android.multi_dic.search.dictionary;

import jp.co.velmetia.android.multi_dic.search.SearchGroup;
import jp.co.velmetia.android.multi_dic.search.SearchOptions;
import jp.co.velmetia.android.multi_dic.search.WordEntry;

/**
 * All dictionary classes must implement this interface.
 */
public interface Dictionary {
	/**
	 * Returns the code of the word in the dictionary; non-indexed dictionaries return an empty
	 * string.
	 */
	String getWordCode(String dictionaryCode, String word);

	SearchGroup lookup(SearchOptions request);

	void close();

	/**
	 * @param word
	 *            the word object
	 * @return true if this dictionary handles the word, false otherwise
	 */
	boolean handles(WordEntry word);
}
