/*
 * Refreshes the dictionary shelf when an index update broadcast arrives: the base receiver handles
 * the intent, then the shelf is redrawn.
 */
package jp.co.velmetia.android.multi_dic.app;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

import jp.co.velmetia.android.multi_dic.index.IndexUpdateReceiver;

final class DictionaryShelfReceiver
extends IndexUpdateReceiver {
	final DictionaryShelfFragment fragment;

	public DictionaryShelfReceiver(DictionaryShelfFragment fragment, ContextWrapper controller) {
		super(controller);
		this.fragment = fragment;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		// The base handling runs before the inherited progress flag is read below.
		super.onReceive(context, intent);
		// The shelf loader, id 0 with the fragment as callbacks, is restarted only once progress
		// is false; the adapter is notified either way.
		if(!progress) {
			fragment.getLoaderManager().restartLoader(0, null, fragment);
		}
		fragment.shelfAdapter.notifyDataSetChanged();
	}
}
