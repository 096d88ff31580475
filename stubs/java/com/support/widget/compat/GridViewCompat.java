/*
 * Stand-in for the in-house helper library's GridView helper (not served by any registry).
 */
package com.support.widget.compat;

import android.widget.GridView;

public final class GridViewCompat {

    private GridViewCompat() {
    }

    /** The column count set on the view; 0 when unset or auto-fit. */
    public static int getNumColumns(GridView view) {
        int columns = view.getNumColumns();
        return columns > 0 ? columns : 0;
    }
}
