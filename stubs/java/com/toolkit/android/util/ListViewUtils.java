/*
 * Stand-in for the in-house helper library's list helper (not served by any registry).
 */
package com.toolkit.android.util;

import android.widget.ListView;

public final class ListViewUtils {

    private ListViewUtils() {
    }

    /** The row ids (not positions) of the checked rows. */
    public static long[] getCheckedIds(ListView listView) {
        return listView.getCheckedItemIds();
    }
}
