package jp.co.velmetia.android.multi_dic.url;

import jp.co.velmetia.android.multi_dic.web.PageResponse;
import jp.co.velmetia.android.multi_dic.search.WordEntry;

public final class JaWikipediaUrlBuilder extends DictionaryHandler {

	@Override
	public PageResponse handle(final WordEntry entry, final boolean isCellular) {
		final PageResponse response = new PageResponse();
        // The word name becomes the article path, e.g. "apple" gives "/wiki/apple"; html stays
        // null.
        response.url = String.format("http://ja.wikipedia.org/wiki/%s", entry.wordName);
        response.html = null;
        return response;
	}
}
