package jp.co.velmetia.android.multi_dic.search;

final class EngineListenerAdapter implements ResultListener {
	final SearchEngine engine;

	EngineListenerAdapter(SearchEngine engine) {
		this.engine = engine;
	}

	@Override
	public void onIndexSelected(int start) {
		if (engine.progressListener != null) {
			engine.progressListener.onProgress(start);
		}
	}

	@Override
	public void onItemToggled(int end, boolean secondary) {
		if (engine.callback != null)
			engine.callback.onItemsReady(end, secondary);
	}

	@Override
	public void onFlagSet(boolean secondary) {
		if (engine.callback != null)
			engine.callback.onSearchDone(secondary);
	}

	@Override
	public void onEnabledChanged(boolean secondary) {
		engine.state = 0;
		if (!secondary) {
			engine.cachedKey.set(engine.currentKey.text, engine.currentKey.tagId, engine.currentKey.option,
					engine.currentKey.limit);
		}
		if (engine.callback != null)
			engine.callback.onCleared(secondary);
	}

	@Override
	public void onVisibleChanged(boolean secondary) {
		engine.state = 0;
		if (engine.callback != null)
			engine.callback.onStateChanged(secondary);
		// start the request that was queued while the search was running
		if (engine.queuedSearch != 0) {
			engine.queuedSearch = 0;
			engine.startSearch(engine.queuedKey.text, engine.queuedKey.tagId,
					engine.queuedKey.option, engine.queuedKey.limit);
		}
	}
}
