/*
 * Builds the fixed table that DictionaryRegistry uses to route lookups by dictionary code: indexed
 * codes map to IndexedDictionary, and wiki codes map to the matching class backed by
 * WikiApiClient. Each key gets its own instance, so each IndexedDictionary holds a separate
 * IndexDatabase, and closeAll closes every one of them.
 */
package jp.co.velmetia.android.multi_dic.search.dictionary;

import java.util.HashMap;

final class DictionaryMap extends HashMap<String, Dictionary> {
	final DictionaryRegistry registry;

	DictionaryMap(DictionaryRegistry owner) {
		super();
		this.registry = owner;
		// register indexed dictionaries
		put("aw_dic", new IndexedDictionary());
		// Keys are matched exactly, case included; a code missing here falls to the registry's
		// NullDictionary, which returns an empty group.
		put("ej_dic", new IndexedDictionary());
		put("je_dic", new IndexedDictionary());
		put("jh_dic", new IndexedDictionary());
		put("kana_dic", new IndexedDictionary());
		put("kanji_dic", new IndexedDictionary());
		put("ku_dic", new IndexedDictionary());
		put("nl_dic", new IndexedDictionary());
		put("proverb_dic", new IndexedDictionary());
		put("wh_dic", new IndexedDictionary());
		put("business", new IndexedDictionary());
		put("tt_english", new IndexedDictionary());
		put("tt_french", new IndexedDictionary());
		put("tt_italian", new IndexedDictionary());
		put("kankonsousai", new IndexedDictionary());
		put("katei_kenkou", new IndexedDictionary());
		put("jp_kenpou", new IndexedDictionary());
		put("og100poem", new IndexedDictionary());
		put("mame_eiwa", new IndexedDictionary());
		put("mame_kokugo", new IndexedDictionary());
		put("mame_waei", new IndexedDictionary());

		// register external dictionaries (Wikipedia, Wiktionary, Wikiquote)
		put("wikipedia_en", new WikipediaEnDictionary());
		// Japanese Wikipedia is keyed as plain "wikipedia", unlike the suffixed English key, so
		// requests must use this exact code.
		put("wikipedia", new WikipediaJaDictionary());
		put("wiktionary_en", new WiktionaryEnDictionary());
		put("wiktionary_ja", new WiktionaryJaDictionary());
		put("wikiquote_en", new WikiquoteEnDictionary());
		put("wikiquote_ja", new WikiquoteJaDictionary());
	}
}
