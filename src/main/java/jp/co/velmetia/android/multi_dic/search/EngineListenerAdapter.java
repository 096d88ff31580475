/*
 * Relays SearchTask events to the engine's progress listener and callback, skipping either when it
 * is null. On finish it first sets the engine back to idle and, for a primary search only, stores
 * the current key as cachedKey. On cancel it sets the engine to idle, notifies the callback, then
 * starts any queued request.
 */
package jp.co.velmetia.android.multi_dic.search;

final class EngineListenerAdapter implements ResultListener {
	final SearchEngine engine;

	EngineListenerAdapter(SearchEngine engine) {
		this.engine = engine;
	}

	@Override
	public void onGroupAdded(int index) {
		if (engine.progressListener != null) {
			engine.progressListener.onGroupAdded(index);
		}
	}

	@Override
	public void onItemsReady(int progress, boolean secondary) {
		if (engine.callback != null)
			engine.callback.onItemsReady(progress, secondary);
	}

	@Override
	public void onSearchStarted(boolean secondary) {
		if (engine.callback != null)
			engine.callback.onSearchStarted(secondary);
	}

	@Override
	public void onSearchFinished(boolean secondary) {
		engine.state = 0;
		if (!secondary) {
			// Only primary keys are cached, so startSearch can skip a repeat of the last finished
			// primary request.
			engine.cachedKey.set(engine.currentKey.text, engine.currentKey.tagId, engine.currentKey.option,
					engine.currentKey.limit);
		}
		if (engine.callback != null)
			engine.callback.onSearchFinished(secondary);
	}

	@Override
	public void onSearchCancelled(boolean secondary) {
		engine.state = 0;
		if (engine.callback != null)
			engine.callback.onSearchCancelled(secondary);
		// start the request that was queued while the search was running
		if (engine.queuedSearch != 0) {
			engine.queuedSearch = 0;
			engine.startSearch(engine.queuedKey.text, engine.queuedKey.tagId,
					engine.queuedKey.option, engine.queuedKey.limit);
		}
	}
}
