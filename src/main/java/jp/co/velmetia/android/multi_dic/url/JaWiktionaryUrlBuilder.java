package jp.co.velmetia.android.multi_dic.url;

import jp.co.velmetia.android.multi_dic.web.PageResponse;
import jp.co.velmetia.android.multi_dic.search.WordEntry;

public final class JaWiktionaryUrlBuilder extends DictionaryHandler {

	@Override
	public PageResponse handle(final WordEntry entry, final boolean isCellular) {
		final PageResponse response = new PageResponse();
        // The word name becomes the entry path, e.g. "apple" gives "/wiki/apple"; html stays
        // null.
        response.url = String.format("http://ja.wiktionary.org/wiki/%s", entry.wordName);
        response.html = null;
        return response;
	}
}
