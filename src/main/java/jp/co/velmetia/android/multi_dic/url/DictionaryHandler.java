/*
 * HandlerRegistry picks a subclass per dictionary code; handle turns a word into a PageResponse.
 */
package jp.co.velmetia.android.multi_dic.url;

import jp.co.velmetia.android.multi_dic.search.WordEntry;
import jp.co.velmetia.android.multi_dic.web.PageResponse;

/**
 * 辞書ごとの単語説明ページの取得方法。
 */
public abstract class DictionaryHandler {
	public abstract PageResponse handle(WordEntry entry, boolean isCellular);
}
