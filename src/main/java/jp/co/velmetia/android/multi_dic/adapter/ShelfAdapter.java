/*
 * Binds each dictionary on the shelf to a row holding a cover, a progress view and a short title.
 * newView stores the row's views in a ShelfViewHolder kept as the row's tag. bindView resets that
 * holder to the placeholder and marks it for an update. Then, unless the selector handler reports
 * it is searching, it swaps any pending message 1 for a single new one. getCoverAlpha gives the
 * cover's opacity from the dictionary's state and provider.
 */
package jp.co.velmetia.android.multi_dic.adapter;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import jp.co.velmetia.android.multi_dic.R;
import jp.co.velmetia.android.multi_dic.app.ScrollSelectorHandler;
import jp.co.velmetia.android.multi_dic.data.dao.DictionaryDao;
import jp.co.velmetia.android.multi_dic.data.model.DictionaryEntry;
import jp.co.velmetia.android.multi_dic.data.model.DictionaryProvider;
import jp.co.velmetia.android.multi_dic.drawable.CrossfadeDrawable;

/**
 * 本棚の辞書のカーソルアダプタクラス。1行が1冊。
 */
public final class ShelfAdapter extends CursorAdapter {
    private final ScrollSelectorHandler selectorHandler;
    /**
     * The bitmap is kept raw to seed each row's crossfade. It is also wrapped once as a drawable,
     * which every row shows until its own cover arrives.
     */
    private final Bitmap placeholder;
    private final BitmapDrawable placeholderDrawable;

    public ShelfAdapter(FragmentActivity activity, ScrollSelectorHandler selectorHandler, Bitmap placeholder) {
        super(activity, null, 0);
        this.selectorHandler = selectorHandler;
        this.placeholder = placeholder;
        this.placeholderDrawable = new BitmapDrawable(activity.getResources(), placeholder);
    }

    public BitmapDrawable getPlaceholderDrawable() {
        return placeholderDrawable;
    }

    /** A dictionary with an index to install (provider MTI) is drawn faded while it lacks it (state other than 1). */
    public static int getCoverAlpha(DictionaryEntry entry) {
        // Example: an MTI dictionary in state 0 gets 96 and in state 1 gets 255, and any other
        // provider gets 255 whatever its state.
        return entry.state == 1 || entry.getInfo().getProvider() != DictionaryProvider.MTI ? 255 : 96;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.shelf_item, parent, false);
        ShelfViewHolder holder = new ShelfViewHolder();
        holder.coverView = (ImageView) view.findViewById(R.id.cover);
        holder.progressView = view.findViewById(R.id.progress);
        holder.titleView = (TextView) view.findViewById(R.id.title);
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        DictionaryEntry entry = DictionaryDao.fromCursor(cursor);
        ShelfViewHolder holder = (ShelfViewHolder) view.getTag();
        holder.dictionaryCode = entry.code;
        // The recycled holder records which dictionary it now shows and that it needs refreshing,
        // so nothing from its previous position is used.
        holder.needsUpdate = true;
        // The cover fades in over the placeholder once updateSelectors has loaded it.
        holder.coverDrawable = new CrossfadeDrawable(placeholder);
        holder.coverView.setImageDrawable(placeholderDrawable);
        holder.titleView.setText(entry.getInfo().getShortName());
        // The covers are loaded by the selector update once the shelf is not flinging.
        if (!selectorHandler.isSearching()) {
            // Removing every pending message 1 before sending keeps exactly one queued, however
            // many rows are bound in a burst.
            selectorHandler.removeMessages(1);
            selectorHandler.sendMessage(selectorHandler.obtainMessage(1, selectorHandler));
        }
    }
}
