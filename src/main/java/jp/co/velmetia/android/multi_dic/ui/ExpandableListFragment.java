/*
 * Builds a frame that holds a progress indicator and a list container with empty text and an
 * ExpandableListView, and switches between progress and list depending on whether an adapter is
 * set. onCreateView creates the views with fixed internal ids, onViewCreated calls ensureList to
 * look them up and attach listeners, and onDestroyView drops every view reference so ensureList
 * binds the next view afresh. setAdapter may be called before the view exists; the adapter is kept
 * and applied when ensureList runs.
 */
package jp.co.velmetia.android.multi_dic.ui;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Fragment that shows an ExpandableListView together with a progress indicator
 * and an empty view.
 */
public class ExpandableListFragment extends Fragment
        implements ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupCollapseListener,
        ExpandableListView.OnGroupExpandListener {

  /**
   * These ids are set in onCreateView and looked up again in ensureList. A replacement layout
   * without them has no progress container, and setListShown then throws.
   */
  static final int INTERNAL_EMPTY_ID = 0x00ff0001;
  static final int INTERNAL_PROGRESS_CONTAINER_ID = 0x00ff0002;
  static final int INTERNAL_LIST_CONTAINER_ID = 0x00ff0003;

  public ExpandableListView list;
  public TextView emptyText;
  /**
   * Applied to the empty text only when ensureList binds the list and no android.R.id.empty view
   * was found.
   */
  public CharSequence emptyTextValue;
  ExpandableListAdapter adapter;
  View progressContainer;
  View listContainer;
  View emptyView;

  /**
   * True while the list container is visible; setListShown uses it to skip switching to the state
   * already shown.
   */
  boolean listShown;

  private final Handler handler = new Handler();

  /**
   * Posted after binding, so the list is offered focus on a later pass of the message loop.
   * onDestroyView removes it.
   */
  private final Runnable focusRunnable = new ListFocusRunnable(this);

  private final AdapterView.OnItemClickListener itemClickListener = new ItemClickListener(this);

  /**
   * Requires the progress container from the default layout. Fades are played only when requested;
   * otherwise any running animation is cleared so the visibility change takes effect at once.
   */
  private void setListShown(final boolean shown, final boolean animate) {
    ensureList();
    if (progressContainer == null) {
      throw new IllegalStateException("Can't be used with a custom content view");
    }
    // A repeated call with the current state does nothing, so animations are not restarted.
    if (listShown == shown) {
      return;
    }
    listShown = shown;
    if (shown) {
      if (animate) {
        progressContainer.startAnimation(AnimationUtils.loadAnimation(
                getActivity(), android.R.anim.fade_out));
        listContainer.startAnimation(AnimationUtils.loadAnimation(
                getActivity(), android.R.anim.fade_in));
      } else {
        progressContainer.clearAnimation();
        listContainer.clearAnimation();
      }
      progressContainer.setVisibility(View.GONE);
      listContainer.setVisibility(View.VISIBLE);
    } else {
      if (animate) {
        progressContainer.startAnimation(AnimationUtils.loadAnimation(
                getActivity(), android.R.anim.fade_in));
        listContainer.startAnimation(AnimationUtils.loadAnimation(
                getActivity(), android.R.anim.fade_out));
      } else {
        progressContainer.clearAnimation();
        listContainer.clearAnimation();
      }
      progressContainer.setVisibility(View.VISIBLE);
      listContainer.setVisibility(View.GONE);
    }
  }

  /**
   * Called when an item of ListView is clicked.
   */
  public static void onItemClicked() {
    // do nothing
  }

  /**
   * Change the adapter used for retrieving ListView components of this fragment.
   *
   * @param adapter the adapter of ExpandableListView
   */
  public final void setAdapter(final ExpandableListAdapter adapter) {

    // Only the first adapter ever set reveals the list; replacing an adapter keeps the current
    // shown state.
    final boolean hadAdapter = this.adapter != null;

    this.adapter = adapter;

    if (list != null) {

      list.setAdapter(adapter);

      // Animates only when the view is attached to a window, i.e. has a window token; before that
      // the switch is immediate.
      if (!listShown && !hadAdapter) {
        // The list was hidden, and previously didn't have an
        // adapter.  It is now time to show it.
        setListShown(true, getView().getWindowToken() != null);
      }

    }

  }

  /**
   * Returns the list view of this fragment.
   *
   * @return the ListView initialized with this Fragment.
   */
  public final ExpandableListView getListView() {
    // Calling this before the content view exists throws IllegalStateException from ensureList.
    ensureList();
    return list;
  }

  /**
   * Get the ListView in the current view and map it to the field list,
   * unless that was already done.
   *
   * @throws IllegalStateException If the current View is not created yet.
   * @throws RuntimeException If the view with id android.R.id.list is missing
   * or is not an instance of ListView class.
   */
  public final void ensureList() {
    // Already bound. onDestroyView clears list, so the next view gets bound again.
    if (list != null) {
      return;
    }
    final View root = getView();
    if (root == null) {
      throw new IllegalStateException("Content view not yet created");
    }
    // A root that is itself the list gets no empty, progress or container views, so setListShown
    // would throw for it.
    if (root instanceof ExpandableListView) {
      list = (ExpandableListView) root;
    } else {
      // The internal empty text starts hidden. If it is absent, a view with id android.R.id.empty
      // is looked up instead.
      emptyText = (TextView) root.findViewById(INTERNAL_EMPTY_ID);
      if (emptyText == null) {
        emptyView = root.findViewById(android.R.id.empty);
      } else {
        emptyText.setVisibility(View.GONE);
      }
      progressContainer = root.findViewById(INTERNAL_PROGRESS_CONTAINER_ID);
      listContainer = root.findViewById(INTERNAL_LIST_CONTAINER_ID);
      final View rawListView = root.findViewById(android.R.id.list);
      if (!(rawListView instanceof ListView)) {
        if (rawListView == null) {
          throw new RuntimeException(
                  "Your content must have a ListView whose id attribute is " +
                  "'android.R.id.list'");
        }
        throw new RuntimeException(
                "Content has view with id attribute 'android.R.id.list' "
                + "that is not a ListView class");
      }
      list = (ExpandableListView) rawListView;
      if (emptyView != null) {
        list.setEmptyView(emptyView);
      } else if (emptyTextValue != null) {
        emptyText.setText(emptyTextValue);
        list.setEmptyView(emptyText);
      }
    }
    // Setting the list as shown first lets setListShown(false, false) below actually hide it,
    // since a call with the current state returns early.
    listShown = true;
    list.setOnItemClickListener(itemClickListener);
    list.setOnChildClickListener(this);
    list.setOnGroupExpandListener(this);
    list.setOnGroupCollapseListener(this);
    // The field is cleared before re-setting so that setAdapter treats it as new and attaches it
    // to this list view. listShown is already true, so the list stays visible without animation.
    if (adapter != null) {
      final ExpandableListAdapter adapter = this.adapter;
      this.adapter = null;
      setAdapter(adapter);
    } else {
      // We are starting without an adapter, so assume we won't
      // have our data right away and start with the progress indicator.
      if (progressContainer != null) {
        // Starts with the progress indicator showing; the first later setAdapter call reveals the
        // list.
        setListShown(false, false);
      }
    }
    handler.post(focusRunnable);
  }

  @Override
  public boolean onChildClick(final ExpandableListView parent, final View v, final int groupPosition,
      final int childPosition, final long id) {
    // Returning false reports the child click as not handled.
    return false;
  }

  @Override
  public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
          final Bundle savedInstanceState) {

    final FragmentActivity context = getActivity();

    // The root holds two children filling the parent: the progress container and the list
    // container with the empty text and the list.
    final FrameLayout root = new FrameLayout(context);

    final LinearLayout progressContainer = new LinearLayout(context);

    progressContainer.setId(INTERNAL_PROGRESS_CONTAINER_ID);
    progressContainer.setOrientation(LinearLayout.VERTICAL);
    // Stays hidden until ensureList finds no adapter and shows progress.
    progressContainer.setVisibility(View.GONE);
    progressContainer.setGravity(Gravity.CENTER);

    final ProgressBar progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleLarge);

    progressContainer.addView(
            progressBar,
            new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

    root.addView(
            progressContainer,
            new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));

    final FrameLayout listContainer = new FrameLayout(context);

    listContainer.setId(INTERNAL_LIST_CONTAINER_ID);

    final TextView emptyText = new TextView(context);

    emptyText.setId(INTERNAL_EMPTY_ID);
    emptyText.setGravity(Gravity.CENTER);
    listContainer.addView(emptyText, new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT));

    // Added after the empty text, so the list is drawn above it inside the container.
    final ExpandableListView list = new ExpandableListView(context);

    list.setId(android.R.id.list);
    list.setDrawSelectorOnTop(false);

    listContainer.addView(
            list,
            new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));

    root.addView(
            listContainer,
            new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));

    root.setLayoutParams(new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT));

    return root;
  }

  @Override
  public void onDestroyView() {
    // ListFocusRunnable reads list when it runs, so the pending post is removed before list is set
    // to null below.
    handler.removeCallbacks(focusRunnable);
    // Every view reference is cleared so ensureList rebinds to the next view; the adapter field is
    // kept and applied again then.
    list = null;
    listShown = false;
    listContainer = null;
    progressContainer = null;
    emptyView = null;
    emptyText = null;
    super.onDestroyView();
  }

  @Override
  public void onGroupCollapse(final int groupPosition) {

  }

  @Override
  public void onGroupExpand(final int groupPosition) {

  }

  @Override
  public void onViewCreated(final View view, final Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Binds the views and listeners as soon as the view exists, so getListView and setAdapter work
    // from then on.
    ensureList();
  }

}
