/*
 * Chooses a page handler for each dictionary code. Seven codes have fixed builders in a map, other
 * MTI dictionaries share one MtiPageHandler, and any remaining code gets a null handler.
 */
package jp.co.velmetia.android.multi_dic.url;

import java.util.HashMap;

import jp.co.velmetia.android.multi_dic.data.manager.DictionaryManager;
import jp.co.velmetia.android.multi_dic.data.model.DictionaryEntry;
import jp.co.velmetia.android.multi_dic.data.model.DictionaryProvider;

/**
 * 辞書コードから単語説明ページの取得方法を選ぶ。
 */
public final class HandlerRegistry {
	/**
	 * Built once when the class loads. reset swaps in a new registry, so code that keeps the old
	 * object keeps the old handlers.
	 */
	public static HandlerRegistry instance = new HandlerRegistry();

	private final HashMap<String, DictionaryHandler> handlers = new HashMap<String, DictionaryHandler>();
	private final DictionaryHandler mtiHandler = new MtiPageHandler();
	private final DictionaryHandler nullHandler = new NullUrlBuilder();

	private HandlerRegistry() {
		handlers.put("wikipedia", new JaWikipediaUrlBuilder());
		handlers.put("wikipedia_en", new EnWikipediaUrlBuilder());
		handlers.put("wiktionary_ja", new JaWiktionaryUrlBuilder());
		handlers.put("wiktionary_en", new EnWiktionaryUrlBuilder());
		handlers.put("wikiquote_ja", new JaWikiquoteUrlBuilder());
		handlers.put("wikiquote_en", new EnWikiquoteUrlBuilder());
		handlers.put("wwwjdic_example", new MonashJwbUrlBuilder());
	}

	/** Forgets what was derived from the theme or the font; called after those change. */
	public static void reset() {
		// New handlers are built here, so MtiPageHandler picks up the current font CSS.
		instance = new HandlerRegistry();
	}

	public DictionaryHandler get(String code) {
		DictionaryHandler handler = handlers.get(code);
		if (handler != null) {
			return handler;
		}
		// A code with no map entry is looked up in DictionaryManager. An unknown code, or a
		// dictionary from another provider, falls through to nullHandler.
		DictionaryEntry dictionary = DictionaryManager.getInstance().getDictionaryByCode(code);
		if (dictionary != null && dictionary.getInfo().getProvider() == DictionaryProvider.MTI) {
			return mtiHandler;
		}
		return nullHandler;
	}
}
