/*
 * Presents bookmarks and view history as two swipeable action-bar tabs and lets the user delete
 * entries from either. onCreate wires a TouchControlableViewPager to a TabsAdapter, adding one tab
 * per fragmentInfos entry, so the tab index doubles as the page index used in the fragment tag
 * lookups. The adapter reports page changes through setPosition, which drives getCurrentFragment
 * and the edit menu item. A page entering selection mode calls one of the action-mode start
 * callbacks, which records the EditState, hides the tabs, locks swiping and shows the check-all
 * row; the end callbacks undo each step. The delete methods remove rows, then reload the matching
 * page.
 */
package jp.co.velmetia.android.multi_dic.app;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import fr.marvinlabs.widget.CheckableRelativeLayout;

import jp.co.velmetia.android.multi_dic.R;
import jp.co.velmetia.android.multi_dic.adapter.BookmarkUpdateListener;
import jp.co.velmetia.android.multi_dic.adapter.HistoryEditListener;
import jp.co.velmetia.android.multi_dic.adapter.TabsAdapter;
import jp.co.velmetia.android.multi_dic.data.manager.BookmarkManager;
import jp.co.velmetia.android.multi_dic.data.manager.HistoryDao;
import jp.co.velmetia.android.multi_dic.util.MenuKeyHandler;
import jp.co.velmetia.android.multi_dic.util.TextUtil;
import jp.co.velmetia.android.multi_dic.view.TouchControlableViewPager;

/**
 * Shows the bookmarks and the view history in two tabs.
 */
public class HistoriesActivity extends AnalyticsActivity implements
		BookmarkUpdateListener, HistoryEditListener, SelectionModeListener,
		ActionModeListener {

	/**
	 * Launches this screen; FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing instance in the task
	 * forward instead of stacking a new one.
	 */
	public static void start(Activity c) {
		Intent intent = new Intent(c, HistoriesActivity.class);
		intent.setAction(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		c.startActivity(intent);
	}

	private TabsAdapter tabsAdapter;
	private TouchControlableViewPager pager;
	/**
	 * Index of the page shown, 0 for bookmarks and 1 for view history; saved to and restored from
	 * the BUNDLE_POS key.
	 */
	private int position;
	private ClearStackReceiver clearStackReceiver;
	CheckableRelativeLayout checkAll;
	/**
	 * Which page, if either, is in selection mode; set only by the action-mode callbacks.
	 */
	EditState state = EditState.STATE_NONE;
	/**
	 * Color read from the theme's listCheckedBackground attribute in onCreate, 0 if the theme does
	 * not define it.
	 */
	int checkedBackgroundColor;
	View checkSelector;
	private ImageButton optionButton;

	/**
	 * The order fixes the tab index: bookmarks at 0 and view history at 1, which the ":0" and ":1"
	 * fragment tags depend on.
	 */
	static final FragmentInfo[] fragmentInfos = {
			new FragmentInfo(BookmarkListFragment.class, R.string.bookmark),
			new FragmentInfo(ViewHistoryFragment.class,
					R.string.view_history), };

	/**
	 * Enables or disables swiping between the pages.
	 */
	private void setPagerTouchEnabled(final boolean enable) {
		pager.setTouchEnable(enable);
	}

	/**
	 * Finds the current page's fragment by the tag "android:switcher:<pager id>:<position>";
	 * returns null while no fragment carries that tag.
	 */
	private Fragment getCurrentFragment() {
		return getSupportFragmentManager().findFragmentByTag(
				"android:switcher:" + R.id.pager + ":" + position);
	}

	/**
	 * Deletes through BookmarkManager and returns the count it reports. Only when at least one row
	 * went away does it reload the bookmark page and show a toast; with callbackByFragment true it
	 * also clears that page's selection and refreshes its check state.
	 */
	public final int deleteBookmarks(long[] ids, boolean callbackByFragment) {
		final BookmarkManager manager = BookmarkManager.getInstance();
		final int result = manager.deleteByIds(ids);
		if (result > 0) {
			BookmarkListFragment f = getBookmarkFragment();
			f.reloadBookmarks();
			if (callbackByFragment) {
				f.clearSelection();
				f.updateCheckState();
			}
			Toast.makeText(this, getResources().getString(R.string.deleted_item), Toast.LENGTH_SHORT).show();
		}
		return result;
	}

	public final int deleteHistories(long[] ids, boolean callbackByFragment) {
		final HistoryDao dao = HistoryDao.getInstance();
		// An empty id array skips the query entirely, so result is 0 and nothing is reloaded or
		// announced.
		int length = ids.length;
		int result;
		if (length > 0) {
			String[] args = new String[length];
			for (int i = 0; i < length; i++) {
				args[i] = Long.toString(ids[i]);
			}
			// one placeholder per id
			StringBuilder where = new StringBuilder("_id = ?");
			// For ids {5, 9} this yields args {"5", "9"} and the clause "_id = ? or _id = ?", so
			// each id binds to its own placeholder.
			for (int i = 1; i < length; i++) {
				where.append(" or _id = ?");
			}
			result = dao.viewHistoryDao.deleteWhere(where.toString(), args);
		} else {
			result = 0;
		}
		// As in deleteBookmarks, reload and toast happen only on a nonzero count, and list items
		// and selection state are reset only when callbackByFragment is true.
		if (result > 0) {
			ViewHistoryFragment f = getHistoryFragment();
			f.reloadHistories();
			if (callbackByFragment) {
				f.resetListItems();
				f.updateSelectionState();
			}
			Toast.makeText(this, getResources().getString(R.string.deleted_item), Toast.LENGTH_SHORT).show();
		}
		return result;

	}

	/**
	 * Returns to normal browsing: clears the edit state, restores tab navigation, re-enables
	 * swiping, and unchecks and hides the check-all row.
	 */
	@Override
	public final void onActionModeFinished() {
		state = EditState.STATE_NONE;
		getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		setPagerTouchEnabled(true);
		checkAll.setChecked(false);
		checkAll.setVisibility(View.GONE);
	}

	@Override
	public final void onActionModeStart() {
		checkAll.setChecked(false);
		state = EditState.STATE_EDIT_BOOKMARK;
		getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		setPagerTouchEnabled(false);
		checkAll.setVisibility(View.VISIBLE);
	}

	@Override
	public final void onActionModeStarted() {
		state = EditState.STATE_EDIT_VIEW_HISTORY;
		getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		setPagerTouchEnabled(false);
		checkAll.setChecked(false);
		checkAll.setVisibility(View.VISIBLE);
		
	}

	@Override
	public final void onActionModeEnd() {
		state = EditState.STATE_NONE;
		getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		setPagerTouchEnabled(true);
		checkAll.setChecked(false);
		checkAll.setVisibility(View.GONE);
	}

	@Override
	public final void setPosition(int position) {
		this.position = position;
		supportInvalidateOptionsMenu();
	}

	final void setAllChecked(boolean isChecked) {
		checkAll.setChecked(isChecked);
	}

    @Override
    public final void onBookmarkUpdated(boolean hasAdded, String targetWord) {
        final BookmarkListFragment f = (BookmarkListFragment) getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":0");

        if (f != null && f.getView() != null) {
            f.reloadBookmarks();
        }

		targetWord = TextUtil.stripSub(targetWord);
		targetWord = TextUtil.stripSup(targetWord);
		
		int msgId = hasAdded ? R.string.bookmark_added : R.string.bookmark_deleted;
		Toast.makeText(this, String.format(getResources().getString(msgId), targetWord), Toast.LENGTH_SHORT).show();
	}

	public final BookmarkListFragment getBookmarkFragment() {
		return (BookmarkListFragment) getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.pager + ":0");
	}
	
	public final ViewHistoryFragment getHistoryFragment() {
		return (ViewHistoryFragment) getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.pager + ":1");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate and setContentView so the inflated views pick it
		// up.
		setTheme(ThemeUtils.getThemeResource(ThemeVariant.TRIPLET));
		super.onCreate(savedInstanceState);
		// Registered here and unregistered in onDestroy, so the receiver lives as long as the
		// activity.
		clearStackReceiver = new ClearStackReceiver(this);
		clearStackReceiver.register();
		setContentView(R.layout.histories);
        ThemeUtils.applyActionBarStyle(this, BottomLineMode.WITH_BOTTOM_LINE);

        getSupportActionBar().setIcon(R.drawable.ic_home_bookmark);
        getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
		
		final ActionBar bar = getSupportActionBar();
        LayoutInflater inflater = (LayoutInflater)getSystemService
              (Context.LAYOUT_INFLATER_SERVICE);
		// The option button is a custom action-bar view pinned to the right edge and centered
		// vertically, with separate click and long-click handlers.
		View optionView = inflater.inflate(R.layout.option_custom_view, null);
		optionButton = (ImageButton)optionView.findViewById(R.id.option);
		optionButton.setOnClickListener(new HistoriesOptionClickListener(this));
		optionButton.setOnLongClickListener(new HistoriesLongClickListener(this));
		optionButton.setImageResource(R.drawable.ic_menu_sweep_option);
		bar.setCustomView(optionView, new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL));
		TypedArray a = getTheme().obtainStyledAttributes(new int[] {
				R.attr.listCheckedBackground });
		checkedBackgroundColor = a.getColor(0, 0);
		// The TypedArray must be recycled once the color has been read.
		a.recycle();
		pager = (TouchControlableViewPager) findViewById(R.id.pager);
		tabsAdapter = new TabsAdapter(this, getSupportActionBar(), pager);
        // Tabs are added in fragmentInfos order, so tab and page indices match that array.
        for(FragmentInfo info : fragmentInfos) {
            final ActionBar.Tab tab = getSupportActionBar().newTab().setText(getResources().getString(info.titleResId));
            tabsAdapter.addTab(tab, info.targetClass);
        }
        tabsAdapter.setPositionListener(this);
        setPagerTouchEnabled(true);
        if (savedInstanceState != null) {
        	position = savedInstanceState.getInt("BUNDLE_POS");
        }
        // On a fresh start position stays 0, the first tab, so a tab is selected explicitly only
        // when a saved nonzero index was restored.
        if (position != 0) {
        	getSupportActionBar().setSelectedNavigationItem(position);
        }
        checkAll = (CheckableRelativeLayout) findViewById(R.id.check_all);
        checkAll.setOnClickListener(new HistoriesEditModeClickListener(this));
        checkSelector = findViewById(R.id.check_selector);
        CheckBox checkSelectorMark = (CheckBox) findViewById(R.id.check);
        checkSelectorMark.setOnCheckedChangeListener(new HistoriesCheckedChangeListener(this));
        
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.histories_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDestroy() {
		clearStackReceiver.unregister();
		super.onDestroy();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// MenuKeyHandler gets the key first; the default handling runs only when it returns false.
		return MenuKeyHandler.handleMenuKey(this, keyCode, event) ? true : super
				.onKeyUp(keyCode, event);
	}

	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        switch(itemId) {
            // The search item and the home icon both open the search screen.
            case R.id.menu_search: case android.R.id.home: { 
            	SweepSearchActivity.launch(this); 
            	return true; }
            case R.id.menu_bookshelf: 		BookShelfActivity.launch(this); return true;
            case R.id.menu_preferences: 	MainPreferenceActivity.start(this); return true;
            case R.id.menu_help: 			HelpActivity.launch(this); return true;
            case R.id.menu_about: 			AboutActivity.launch(this); return true;
            case R.id.menu_edit:
	            // Starts selection mode on the current page; the cast relies on page 0 holding a
	            // BookmarkListFragment and page 1 a ViewHistoryFragment.
	            if (position == 0) {
	            	((BookmarkListFragment)getCurrentFragment()).startSelectionMode();
	            } else {
	            	((ViewHistoryFragment)getCurrentFragment()).startSelectionMode();
	            }
	           return true;
            default: return super.onOptionsItemSelected(item);
        }
    }

	@Override
	protected void onResume() {
		super.onResume();
		// Records this screen's simple class name as the boot activity each time it comes to the
		// foreground.
		AppPreferences.setBootActivity(HistoriesActivity.class.getSimpleName());
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved under the same key that onCreate reads back.
		outState.putInt("BUNDLE_POS", position);
	}
}
