package jp.co.velmetia.android.multi_dic.url;

import jp.co.velmetia.android.multi_dic.web.PageResponse;
import jp.co.velmetia.android.multi_dic.search.WordEntry;

public final class MonashJwbUrlBuilder extends DictionaryHandler {

	@Override
	public PageResponse handle(final WordEntry entry, final boolean isCellular) {
		final PageResponse response = new PageResponse();
        // The word name is placed right after the fixed "1ZTE" query prefix; html stays null.
        response.url = String.format("http://www.csse.monash.edu.au/~jwb/cgi-bin/wwwjdic.cgi?1ZTE%s", entry.wordName);
        response.html = null;
        return response;
	}
}
