/*
 * Handles a tap on a dictionary shelf item by showing the fragment's cover popup for that
 * dictionary, anchored on the tapped view.
 */
package jp.co.velmetia.android.multi_dic.app;

import android.view.View;
import android.widget.AdapterView;

import jp.co.velmetia.android.multi_dic.data.manager.DictionaryManager;
import jp.co.velmetia.android.multi_dic.data.model.DictionaryEntry;

final class DictionaryShelfItemClickListener
implements AdapterView.OnItemClickListener {
	final DictionaryShelfFragment fragment;
	DictionaryShelfItemClickListener(DictionaryShelfFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		DictionaryManager dm = DictionaryManager.getInstance();
		// The adapter's row id, not its position, is the key passed to the manager.
		DictionaryEntry entry = dm.getDictionaryById(id);
		fragment.showCoverPopup(view,
				entry.code);
	}
}
