/*
 * Fixed set of five string keys, checked through the inherited HashSet methods.
 */
package jp.co.velmetia.android.multi_dic.app;

import java.util.HashSet;

final class SpecialDictionarySet extends HashSet<String> {
	SpecialDictionarySet() {
		add("ej_dic");
		add("mame_eiwa");
		add("wikipedia_en");
		add("wiktionary_en");
		add("wikiquote_en");
	}
}
