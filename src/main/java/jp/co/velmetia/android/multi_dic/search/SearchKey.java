package jp.co.velmetia.android.multi_dic.search;

final class SearchKey {
	final SearchEngine engine;

	public SearchKey(SearchEngine engine) {
		this.engine = engine;
	}

	public String text;
	public long tagId;
	public int mode;
	public int orderById;

	final void set(String text, long sessionId, int mode, int flags) {
		this.text = text;
		tagId = sessionId;
		this.mode = mode;
		orderById = flags;
	}

	public final boolean matches(String text, long sessionId, int mode, int flags) {
		return this.text.equals(text)
				&& tagId == sessionId
				&& this.mode == mode
				&& orderById == flags;
	}

	@Override
	public final boolean equals(Object o) {
		if (o instanceof SearchKey) {
			SearchKey k = (SearchKey) o;
			return matches(k.text, k.tagId, k.mode, k.orderById);
		}
		return false;
	}
}
