package jp.co.velmetia.android.multi_dic.app;

/**
 * Runnable posted by BookmarkListFragment that invalidates the fragment's action mode, when one
 * has been started, so its menu is rebuilt.
 */
final class InvalidateActionModeTask implements Runnable {

    final BookmarkListFragment fragment;

    InvalidateActionModeTask(BookmarkListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        if (fragment.actionMode != null) {
            fragment.actionMode.invalidate();
        }
    }
}
