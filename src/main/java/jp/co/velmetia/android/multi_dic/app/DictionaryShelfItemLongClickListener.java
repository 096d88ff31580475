/*
 * Consumes long presses on dictionary shelf items without acting on them.
 */
package jp.co.velmetia.android.multi_dic.app;

import android.view.View;
import android.widget.AdapterView;

final class DictionaryShelfItemLongClickListener
implements AdapterView.OnItemLongClickListener {

	final DictionaryShelfFragment fragment;
	DictionaryShelfItemLongClickListener(DictionaryShelfFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final boolean onItemLongClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Returning true marks the long press as handled, so no click or context menu follows from
		// it.
		return true;
	}
}
