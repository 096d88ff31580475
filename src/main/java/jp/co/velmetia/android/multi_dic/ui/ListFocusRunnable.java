/*
 * When run, offers the owner's list view as focusable. It reads owner.list at that moment, so it
 * must not run after onDestroyView clears it.
 */
package jp.co.velmetia.android.multi_dic.ui;

final class ListFocusRunnable implements Runnable {

  final ExpandableListFragment owner;

  ListFocusRunnable(final ExpandableListFragment owner) {
    this.owner = owner;
  }

  @Override
  public final void run() {
    owner.list.focusableViewAvailable(owner.list);
  }

}
