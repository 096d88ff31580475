package jp.co.velmetia.android.multi_dic.app;

/**
 * Runnable that, when run, has the bookshelf activity refresh its index status views.
 */
final class ShelfRefreshTask implements Runnable {

    final BookShelfActivity shelf;

    ShelfRefreshTask(BookShelfActivity shelf) {
        this.shelf = shelf;
    }

    @Override
    public final void run() {
        shelf.updateIndexStatusViews();
    }
}
