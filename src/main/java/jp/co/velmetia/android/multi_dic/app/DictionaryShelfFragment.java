/*
 * Shows the dictionary bookshelf as a grid of spine images. onCreateView inflates the grid;
 * onActivityCreated then builds ShelfAdapter with a placeholder cover, attaches click, scroll,
 * touch and selection listeners, and starts loader 0. That loader's cursor is swapped into the
 * adapter when it finishes. shelfListener is given this fragment as its SelectorCallback.
 * updateSelectors walks the grid's current child views and swaps in loaded cover bitmaps for cells
 * flagged as needing an update. The cover popup and DictionaryShelfReceiver are tied to onPause
 * and onResume, and each resume restarts the loader.
 */
package jp.co.velmetia.android.multi_dic.app;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import jp.co.velmetia.android.multi_dic.R;
import jp.co.velmetia.android.multi_dic.adapter.ShelfAdapter;
import jp.co.velmetia.android.multi_dic.adapter.ShelfViewHolder;
import jp.co.velmetia.android.multi_dic.data.AppDatabase;
import jp.co.velmetia.android.multi_dic.data.manager.DictionaryManager;
import jp.co.velmetia.android.multi_dic.data.model.DictionaryEntry;
import jp.co.velmetia.android.multi_dic.drawable.CrossfadeDrawable;
import jp.co.velmetia.android.multi_dic.loader.DictionaryCursorLoader;
import jp.co.velmetia.android.multi_dic.util.CoverImageLoader;
import jp.co.velmetia.android.multi_dic.view.DictionaryPopup;
import jp.co.velmetia.android.multi_dic.view.ShelvesView;

/**
 * 辞書一覧の本棚を表示するフラグメント
 *
 */
public class DictionaryShelfFragment extends Fragment
		implements LoaderManager.LoaderCallbacks<Cursor>, SelectorCallback {

	/**
	 * 本棚
	 */
	ShelvesView shelves;
	
	/**
	 * カバーのポップ アップ
	 */
	DictionaryPopup coverPopup;

	/**
	 * 辞書の背表紙の配置状況即時反映用Listener
	 */
	private ScrollSelectorHandler shelfListener;

    /**
     * 辞書の背表紙画像表示用adapter
     */
    ShelfAdapter shelfAdapter;

    /**
     * onResumeで登録し、onPauseで解除するレシーバ
     */
    private DictionaryShelfReceiver notifier;

    /**
     * 指定したViewを起点にカバーのポップアップを表示する
     */
    void showCoverPopup(View anchor, String dictionaryCode) {
        // Overwrites the previous popup reference, so onPause can dismiss only the most recent
        // popup.
        coverPopup = DictionaryPopup.create(getActivity(), shelves, dictionaryCode,
                shelfAdapter.getPlaceholderDrawable());
        coverPopup.showAt(anchor);
    }

    /**
     * 辞書の背表紙画像を更新する
     *
     */
    @Override
    public final void updateSelectors() {

		// A DEFAULT_DRAWABLE of the adapter's placeholder is taken below so the loop can tell a
		// real cover from the fallback by reference.
		ShelvesView shelf = this.shelves;
		CrossfadeDrawable wrappedCover;
		
		/* デフォルト画像 */
		final BitmapDrawable DEFAULT_DRAWABLE = this.shelfAdapter.getPlaceholderDrawable();
		
		// Only the grid's current child views are visited, not every row the adapter holds.
		final int COUNT_MAX = shelf.getChildCount();
		View v; 
		ShelfViewHolder holder;
		
		for (int i = 0; i < COUNT_MAX; ++i) {
			v = shelf.getChildAt(i);
			holder = (ShelfViewHolder) v.getTag();
			
			// Cells already handled are skipped. needsUpdate is cleared below whether or not a
			// real cover was found.
			if (!holder.needsUpdate) {
				continue;
			}
			
			String dictionaryCode = holder.dictionaryCode;
			
			DictionaryManager dictionaryManager = DictionaryManager.getInstance();
			DictionaryEntry entry = dictionaryManager.getDictionaryByCode(dictionaryCode);
			
			BitmapDrawable cover = CoverImageLoader.getCoverDrawable(
					dictionaryCode, DEFAULT_DRAWABLE);

			// A reference comparison against the default decides the case. A real cover is placed
			// into the cell's crossfade drawable; otherwise the cell's progress view is shown.
			if (cover != DEFAULT_DRAWABLE) {
				
				wrappedCover = holder.coverDrawable;
				// The loaded cover becomes the crossfade's second bitmap. Its alpha comes from
				// ShelfAdapter.getCoverAlpha for this dictionary entry, and reset is called after
				// the drawable is placed on the view.
				wrappedCover.setSecondBitmap(cover.getBitmap());
				
				holder.progressView.setVisibility(View.GONE);
				wrappedCover.setAlpha(ShelfAdapter.getCoverAlpha(entry));
				holder.coverView.setImageDrawable(wrappedCover);
				wrappedCover.reset();

			} else {
				holder.progressView.setVisibility(View.VISIBLE);
			}
			
			// Once cleared, later passes skip this cell until something sets needsUpdate again.
			holder.needsUpdate = false;
		}
		
		// Redraws the whole grid once, after every visible cell has been processed.
		shelf.invalidate();
	}



	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Context appContext = this.getActivity();
		
		shelfListener = new ScrollSelectorHandler();
		shelfListener.setCallback(this);
		
	    notifier = new DictionaryShelfReceiver(this, this.getActivity());

	    // The placeholder bitmap is decoded once from the unknown_cover resource and shared by the
	    // adapter and the cover popups.
	    this.shelfAdapter = new ShelfAdapter(this.getActivity(), shelfListener,
                BitmapFactory.decodeResource(appContext.getResources(), R.drawable.unknown_cover));

		// shelves was set in onCreateView, which runs before onActivityCreated, so it is not null
		// here.
		ShelvesView shelf = this.shelves;
		shelf.setTextFilterEnabled(true);
	    shelf.setOnItemClickListener(new DictionaryShelfItemClickListener(this));
	    shelf.setOnItemLongClickListener(
	    		new DictionaryShelfItemLongClickListener(this));
	    shelf.setOnScrollListener(shelfListener);
	    shelf.setOnTouchListener(shelfListener);
	    shelf.setOnItemSelectedListener(shelfListener);

	    // restartLoader with id 0 drops any earlier loader under that id and starts a fresh query;
	    // the cursor then arrives through onLoadFinished.
	    this.getLoaderManager().restartLoader(0, null, this);

        shelves.setAdapter(shelfAdapter);
	}

	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}



    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Each loader reads from the AppDatabase singleton.
        return new DictionaryCursorLoader(this.getActivity(), AppDatabase.getInstance());
    }

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View shelfView = inflater.inflate(
				R.layout.bookshelf_dictionary, container, false);
		
		this.shelves = (ShelvesView) shelfView.findViewById(R.id.grid_bookshelf);

		return shelfView;
	}

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        shelfAdapter.swapCursor(cursor);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // On reset the loader's data is about to go away, so the adapter is given null to stop
        // using the old cursor.
        shelfAdapter.swapCursor(null);
    }

	@Override
	public void onPause() {
        // Only the most recent popup is dismissed before the receiver is unregistered.
        if (coverPopup != null) {
            coverPopup.dismiss();
        }
		notifier.unregister();
		super.onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	    notifier.register();
		// Restarting on every resume reloads the dictionary list whenever the fragment returns to
		// the foreground.
		this.getLoaderManager().restartLoader(0, null, this);
	}
}
