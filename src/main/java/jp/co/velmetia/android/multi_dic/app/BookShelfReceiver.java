/*
 * Broadcast receiver that lets the index-update base class handle each received intent first, then
 * has the bookshelf activity refresh its index status views.
 */
package jp.co.velmetia.android.multi_dic.app;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

import jp.co.velmetia.android.multi_dic.index.IndexUpdateReceiver;

public final class BookShelfReceiver extends IndexUpdateReceiver {

    final BookShelfActivity shelf;

    public BookShelfReceiver(BookShelfActivity shelf, ContextWrapper wrapper) {
        super(wrapper);
        this.shelf = shelf;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        shelf.updateIndexStatusViews();
    }
}
