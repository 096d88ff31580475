/*
 * Handler for dictionaries without a lookup URL: ignores the entry and cellular flag and returns
 * the shared PageResponse.UNSUPPORTED value, doing no network work.
 */
package jp.co.velmetia.android.multi_dic.url;

import jp.co.velmetia.android.multi_dic.web.PageResponse;
import jp.co.velmetia.android.multi_dic.search.WordEntry;

public final class NullUrlBuilder extends DictionaryHandler {
    /**
     * Null urlが使用辞書の場合に呼ぶ処理です。<br>
     * 通信等の処理を行わず、UNSUPPORTEDを返します。
     *
     * @param entry (使用しません)
     * @return UNSUPPORTED
     */
	@Override
	public PageResponse handle(final WordEntry entry, final boolean isCellular) {
        return PageResponse.UNSUPPORTED;
	}
}
