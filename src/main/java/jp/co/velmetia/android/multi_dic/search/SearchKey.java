/*
 * Holds the text, tag id, option and limit of a search request and compares them field by field;
 * the engine keeps one each for the current, queued and cached request. This key's text must be
 * set before matches is called, since it is dereferenced.
 */
package jp.co.velmetia.android.multi_dic.search;

final class SearchKey {
	final SearchEngine engine;

	public SearchKey(SearchEngine engine) {
		this.engine = engine;
	}

	public String text;
	public long tagId;
	public int option;
	public int limit;

	final void set(String text, long tagId, int option, int limit) {
		this.text = text;
		this.tagId = tagId;
		this.option = option;
		this.limit = limit;
	}

	public final boolean matches(String text, long tagId, int option, int limit) {
		return this.text.equals(text)
				&& this.tagId == tagId
				&& this.option == option
				&& this.limit == limit;
	}

	@Override
	public final boolean equals(Object o) {
		if (o instanceof SearchKey) {
			SearchKey k = (SearchKey) o;
			return matches(k.text, k.tagId, k.option, k.limit);
		}
		return false;
	}
}
