/*
 * Forwards item clicks from the fragment's list to onItemClicked and ignores the view, position
 * and id.
 */
package jp.co.velmetia.android.multi_dic.ui;

import android.view.View;
import android.widget.AdapterView;

final class ItemClickListener implements AdapterView.OnItemClickListener {

  final ExpandableListFragment owner;

  ItemClickListener(final ExpandableListFragment owner) {
    this.owner = owner;
  }

  @Override
  public final void onItemClick(final AdapterView<?> parent, final View v, final int position, final long id) {
    // onItemClicked is static, so this calls ExpandableListFragment.onItemClicked whatever the
    // owner's class is.
    owner.onItemClicked();
  }

}
