/*
 * Drives the pressed overlay (view id book_selector) on the children of a bookshelf grid, and asks
 * a SelectorCallback to redraw selectors through message 1 sent to this handler. Touch down shows
 * the overlay under the finger, while touch up or cancel hides every overlay and queues an update
 * unless the grid is flinging. Starting a fling drops any queued update and hides the overlays;
 * leaving a fling queues one, delayed 550 ms unless the last touch event was an up or cancel.
 * setCallback must be called before an update message is handled, since handleMessage calls the
 * callback directly.
 */
package jp.co.velmetia.android.multi_dic.app;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.GridView;

import jp.co.velmetia.android.multi_dic.R;

public final class ScrollSelectorHandler extends Handler implements OnTouchListener, OnScrollListener,
        OnItemSelectedListener, SearchingCheck {

    /** スクロール状態 */
    private int scrollState = 0;

    /** タッチ状態 */
    private boolean touchActive = true;

    /**
     * True from the moment an update message is queued until handleMessage runs it or a fling
     * cancels it.
     */
    private boolean selectorPending;

    /** SelectorCallback */
    private SelectorCallback callback;

    public final void setCallback(SelectorCallback callback) {
        this.callback = callback;
    }

    @Override
    public final boolean isSearching() {
        // Reports true while flinging or while a selector update is still queued.
        return scrollState == OnScrollListener.SCROLL_STATE_FLING || selectorPending;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
        case 1: // update the selectors
            // The message carries the handler itself. The pending flag is cleared before the
            // callback runs, so isSearching is already false during the redraw.
            ScrollSelectorHandler m = (ScrollSelectorHandler) msg.obj;
            m.selectorPending = false;
            m.callback.updateSelectors();
            break;
        }
    }

    /**
     * Any earlier update still queued is removed, so at most one is outstanding. Obtaining the
     * message before removeMessages does not matter, because it is not queued yet.
     */
    private void postSelectorUpdate() {
        Message m = obtainMessage(1, this);
        removeMessages(1);
        selectorPending = true;
        sendMessage(m);
    }

    @Override
    public final void onItemSelected(AdapterView<?> adapter, View column, int position, long id) {
        // A selection made while the grid is not idle forces the state to idle and queues an
        // immediate update.
        if (scrollState != OnScrollListener.SCROLL_STATE_IDLE) {
            scrollState = OnScrollListener.SCROLL_STATE_IDLE;
            postSelectorUpdate();
        }
    }

    @Override
    public final void onNothingSelected(AdapterView<?> adapter) {
    }

    @Override
    public final void onScroll(AbsListView adapter, int firstItem, int visibleItemCount, int totalItemCount) {
        if (scrollState == OnScrollListener.SCROLL_STATE_FLING) {
            adapter.getChildCount();
        }
    }

    /**
     * Hides book_selector on each visible child; every child layout must contain that id, because
     * a missing one would give null here.
     */
    private static void hideSelectors(final GridView gridView) {
        final int childCount = gridView.getChildCount();
        if (childCount > 0) {
            for (int fi = 0; fi < childCount; ++fi) {
                final View child = gridView.getChildAt(fi);
                if (child == null) {
                    continue;
                }
                final View selector = child.findViewById(R.id.book_selector);
                selector.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public final void onScrollStateChanged(AbsListView adapter, int newState) {
        // Example: a fling that ends after the finger is lifted (touchActive true) updates at
        // once, while one ended by a new touch down waits 550 ms.
        if (scrollState == OnScrollListener.SCROLL_STATE_FLING && newState != OnScrollListener.SCROLL_STATE_FLING) {
            // If we transitioned from fling to any other state, it's possible that
            // the selection is reset. Update the selections.
            Message m = obtainMessage(1, this);
            removeMessages(1);
            sendMessageDelayed(m, touchActive ? 0 : 550);
            selectorPending = true;
        } else if (newState == OnScrollListener.SCROLL_STATE_FLING) {
            selectorPending = false;
            removeMessages(1);
            int childCount = adapter.getChildCount();
            if (childCount > 0) {
                // The scrolling view is cast to GridView, so this listener only suits grids.
                ScrollSelectorHandler.hideSelectors((GridView) adapter);
            }
        }

        if (newState == OnScrollListener.SCROLL_STATE_IDLE) {
            adapter.getChildCount();
        }
        // The new state is stored last, so the checks above compare the previous state with the
        // new one.
        scrollState = newState;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        final int action = event.getAction();
        // touchActive is true only for up or cancel, that is, once the finger has left the screen.
        touchActive = (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL);

        // on touch up, update the child views to show selection again
        if (touchActive && scrollState != OnScrollListener.SCROLL_STATE_FLING) {
            postSelectorUpdate();
        }

        GridView gridView = (GridView) v;

        // on touch up or cancel, hide the selectors
        if (touchActive) {
            hideSelectors(gridView);
        }

        // pointToPosition returns an adapter position; subtracting the first visible
        // position gives the index of the child view under the touch point.
        final int position = gridView.pointToPosition(
                (int) event.getX(),
                (int) event.getY())
                - gridView.getFirstVisiblePosition();

        View pressedView = null;
        View pressedBackground = null;

        // pointToPosition gives -1 outside any item, so with first visible position 12, a miss
        // yields -13 and is rejected, while item 14 maps to child 2.
        if (position >= 0 && position < gridView.getChildCount()) {
            pressedView = gridView.getChildAt(position);
        } else {
            Log.w("error", "Unable to get view for desired position, because it's not being displayed on screen.");
        }

        if (pressedView != null) {
            pressedBackground = pressedView.findViewById(R.id.book_selector);

            // Only touch down shows the overlay; up and cancel already hid every overlay above.
            if (action == MotionEvent.ACTION_DOWN) {
                pressedBackground.setVisibility(View.VISIBLE);
            }
        }

        // Returning false leaves the touch unconsumed, so the grid still scrolls and handles item
        // clicks.
        return false;
    }
}
