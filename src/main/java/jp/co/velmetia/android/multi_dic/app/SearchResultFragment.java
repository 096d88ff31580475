/*
 * Expandable list of result groups that shows the engine's secondary results and opens a word's
 * description when an item is tapped. onAttach captures the host activity under four interfaces.
 * onActivityCreated then takes the engine, start time and group list from the host and binds the
 * adapter, so it relies on onAttach having run. While resumed, the fragment is the engine's
 * ProgressListener and expands the first group as it arrives; on pause the listener is removed.
 */
package jp.co.velmetia.android.multi_dic.app;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.TypedValue;
import android.view.View;
import android.widget.ExpandableListView;

import java.util.ArrayList;

import jp.co.velmetia.android.multi_dic.R;
import jp.co.velmetia.android.multi_dic.adapter.SearchResultAdapter;
import jp.co.velmetia.android.multi_dic.ui.ExpandableListFragment;
import jp.co.velmetia.android.multi_dic.search.ProgressListener;
import jp.co.velmetia.android.multi_dic.search.SearchEngine;
import jp.co.velmetia.android.multi_dic.search.SearchGroup;
import jp.co.velmetia.android.multi_dic.search.WordEntry;

public final class SearchResultFragment
  extends ExpandableListFragment
  implements ProgressListener
{
  private long startTime;
  private SearchEngine searchEngine;
  private ArrayList<SearchGroup> groups;
  private View.OnTouchListener touchListener;
  private SearchResultAdapter adapter;
  private HasSearchBar searchBarProvider;
  private SearchSession searchHost;
  private AppConfirmerCallback wordCallback;
  
  public final void refreshAdapter()
  {
    if (this.adapter != null) {
      this.adapter.notifyDataSetChanged();
    }
  }
  
  public final void onGroupAdded(int index)
  {
    // Groups after the first are left collapsed.
    switch (index)
    {
    // The first result group is expanded as soon as it is added.
    case 0: 
      getListView().expandGroup(index);
      return;
    }
  }
  
  public final void showEmptyMessage(boolean searching)
  {
    String message = getResources().getString(searching ? R.string.searching : R.string.no_search_results);
    // ensureList builds the list views first, so a null emptyText afterwards means a custom
    // content view was supplied, which this method cannot use. The empty view is set only on the
    // first call, while emptyTextValue is still null; later calls only swap the text between
    // searching and no results.
    super.ensureList();
    if (emptyText == null) {
      throw new IllegalStateException("Can't be used with a custom content view");
    }
    emptyText.setText(message);
    if (emptyTextValue == null) {
      list.setEmptyView(emptyText);
    }
   emptyTextValue = message;
  }
  
  public final void onActivityCreated(Bundle savedInstanceState)
  {
    super.onActivityCreated(savedInstanceState);
    FragmentActivity activity = getActivity();
    setHasOptionsMenu(true);
    showEmptyMessage(false);
    if (emptyText != null) {
      // Sized in scaled pixels, so the text follows the user's font-size setting.
      emptyText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0F);
    }
    // searchHost was set in onAttach, which runs before onActivityCreated.
    this.searchEngine = this.searchHost.getSearchEngine();
    this.startTime = this.searchHost.getStartTime();
    this.groups = this.searchEngine.getSecondaryResults();
    this.adapter = new SearchResultAdapter(activity, this.groups);
    setAdapter(this.adapter);
    // The host's touch listener goes on both the empty text and the list, so touches reach the
    // activity whichever one is showing.
    View v = emptyText;
    if (v != null) {
      v.setOnTouchListener(this.touchListener);
    }
    getListView().setOnTouchListener(this.touchListener);
  }
  
  public final void onAttach(Activity activity)
  {
    super.onAttach(activity);
    try
    {
      // Each cast throws ClassCastException if the activity lacks that interface, and the
      // exception is rethrown with the activity's name in the message.
      this.touchListener = ((View.OnTouchListener)activity);
      this.searchBarProvider = ((HasSearchBar)activity);
      this.searchHost = ((SearchSession)activity);
      this.wordCallback = ((AppConfirmerCallback)activity);
    }
    catch (ClassCastException ex)
    {
      throw new ClassCastException(activity.toString() + " must implement OnTouchListener, HasSearchBar, HasSearchScheduler" + " and CallWordListener");
    }
  }
  
  public final boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id)
  {
	ArrayList<SearchGroup> groups = this.groups;
   
    SearchBarFragment searchBarFragment = this.searchBarProvider.getSearchBar();
    searchBarFragment.hideKeyboard();
    
    WordEntry searchNode = groups.get(groupPosition).items.get(childPosition).word;
 
    	// The group and child position is flattened into one index across all groups. With group
    	// sizes 3 and 5, a tap on group 1, child 2 gives 3 + 2 = 5.
    	int index = 0;
		int groupCount = groups.size();
       
        for (int i = 0; i < groupCount; i++) {
        
			SearchGroup grp = groups.get(i);
			
			if (i == groupPosition) {
                index += childPosition;
                break;
            }
            index += grp.items.size();
        }
      
      this.searchEngine.setMode(2);
      WordDescriptionsActivity.startFromSchedule(this.getActivity(), index,searchNode.dictionaryCode, this.startTime);
  
      // Returning true marks the click as handled.
      return true;

  }
  
  public final void onGroupCollapse(int groupPosition) {}
  
  public final void onGroupExpand(int groupPosition) {}
  
  public final void onPause()
  {
    // While paused the engine stops reporting to this fragment. onResume reattaches it and redraws
    // from the engine's groups, which may have changed in the meantime.
    this.searchEngine.setProgressListener(null);
    super.onPause();
  }
  
  public final void onResume()
  {
    super.onResume();
    this.searchEngine.setProgressListener(this);
    refreshAdapter();
  }

}
