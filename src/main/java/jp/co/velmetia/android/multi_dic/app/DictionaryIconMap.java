/*
 * Builds a fixed table from string keys to pairs of drawable resource ids, filled once in the
 * constructor.
 */
package jp.co.velmetia.android.multi_dic.app;

import android.util.Pair;

import java.util.HashMap;

import jp.co.velmetia.android.multi_dic.R;

/**
 * Because this is a plain HashMap, get returns null for a key not put below. In each pair, first
 * is the ic_home_ drawable and second is the ic_list_ drawable for the same key. A repeated key in
 * the constructor would silently overwrite the earlier entry.
 */
final class DictionaryIconMap extends HashMap<String, Pair<Integer, Integer>> {
	DictionaryIconMap() {
		put("aw_dic", Pair.create(R.drawable.ic_home_aw_dic, R.drawable.ic_list_aw_dic));
		put("business", Pair.create(R.drawable.ic_home_business, R.drawable.ic_list_business));
		put("ej_dic", Pair.create(R.drawable.ic_home_ej_dic, R.drawable.ic_list_ej_dic));
		put("tt_english", Pair.create(R.drawable.ic_home_tt_english, R.drawable.ic_list_tt_english));
		put("tt_french", Pair.create(R.drawable.ic_home_tt_french, R.drawable.ic_list_tt_french));
		put("tt_italian", Pair.create(R.drawable.ic_home_tt_italian, R.drawable.ic_list_tt_italian));
		put("je_dic", Pair.create(R.drawable.ic_home_je_dic, R.drawable.ic_list_je_dic));
		put("jh_dic", Pair.create(R.drawable.ic_home_jh_dic, R.drawable.ic_list_jh_dic));
		put("kana_dic", Pair.create(R.drawable.ic_home_kana_dic, R.drawable.ic_list_kana_dic));
		put("kanji_dic", Pair.create(R.drawable.ic_home_kanji_dic, R.drawable.ic_list_kanji_dic));
		put("kankonsousai", Pair.create(R.drawable.ic_home_kankonsousai, R.drawable.ic_list_kankonsousai));
		put("katei_kenkou", Pair.create(R.drawable.ic_home_katei_kenkou, R.drawable.ic_list_katei_kenkou));
		put("ku_dic", Pair.create(R.drawable.ic_home_ku_dic, R.drawable.ic_list_ku_dic));
		put("mame_eiwa", Pair.create(R.drawable.ic_home_mame_eiwa, R.drawable.ic_list_mame_eiwa));
		put("mame_kokugo", Pair.create(R.drawable.ic_home_mame_kokugo, R.drawable.ic_list_mame_kokugo));
		put("mame_waei", Pair.create(R.drawable.ic_home_mame_waei, R.drawable.ic_list_mame_waei));
		put("nl_dic", Pair.create(R.drawable.ic_home_nl_dic, R.drawable.ic_list_nl_dic));
		put("proverb_dic", Pair.create(R.drawable.ic_home_proverb_dic, R.drawable.ic_list_proverb_dic));
		put("wh_dic", Pair.create(R.drawable.ic_home_wh_dic, R.drawable.ic_list_wh_dic));
		put("jp_kenpou", Pair.create(R.drawable.ic_home_jp_kenpou, R.drawable.ic_list_jp_kenpou));
		put("og100poem", Pair.create(R.drawable.ic_home_og100poem, R.drawable.ic_list_og100poem));
		put("wikipedia_en", Pair.create(R.drawable.ic_home_wikipedia_en, R.drawable.ic_list_wikipedia_en));
		// The key here is "wikipedia" without a language suffix, yet it maps to the _ja drawables.
		// Lookups must use this exact string.
		put("wikipedia", Pair.create(R.drawable.ic_home_wikipedia_ja, R.drawable.ic_list_wikipedia_ja));
		put("wiktionary_en", Pair.create(R.drawable.ic_home_wiktionary_en, R.drawable.ic_list_wiktionary_en));
		put("wiktionary_ja", Pair.create(R.drawable.ic_home_wiktionary_ja, R.drawable.ic_list_wiktionary_ja));
		put("wikiquote_en", Pair.create(R.drawable.ic_home_wikiquote_en, R.drawable.ic_list_wikiquote_en));
		put("wikiquote_ja", Pair.create(R.drawable.ic_home_wikiquote_ja, R.drawable.ic_list_wikiquote_ja));
		put("wwwjdic_example", Pair.create(R.drawable.ic_home_wwwjdic_example, R.drawable.ic_list_wwwjdic_example));
		// "sweep" is stored like the other keys, so callers can fetch its home and list icons with
		// the same get call.
		put("sweep", Pair.create(R.drawable.ic_home_sweep, R.drawable.ic_list_sweep));
	}
}
