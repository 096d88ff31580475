/*
 * Search screen for finger-trace search. onCreate builds the action bar with a custom sweep-option
 * button, binds the search bar fragment to the tag named "__defaultsweep__", and sets up a
 * ViewPager of navigation pages. Two handle images and a keyboard-detecting layout let the action
 * bar hide when the soft keyboard appears. applyIntent takes the search word from a shared text
 * (ACTION_SEND) or from EXTRA_WORD_NAME, and it runs from both onCreate and onNewIntent. onResume
 * posts FingerTraceSearchTask 300 ms later when a word is set; onPause clears the word, so a
 * search runs again only after a new intent sets one.
 */
package jp.co.velmetia.android.multi_dic.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import jp.co.velmetia.android.multi_dic.R;
import jp.co.velmetia.android.multi_dic.data.manager.TagManager;
import jp.co.velmetia.android.multi_dic.data.model.Dictionary;
import jp.co.velmetia.android.multi_dic.util.MenuKeyHandler;
import jp.co.velmetia.android.multi_dic.view.SoftKeyDetectableRelativeLayout;

public class FingerTraceSearchActivity extends TabbedSearchActivity implements AppConfirmerCallback {

	/**
	 * Looked up by name in onCreate. applyIntent and setDictionaryId both read its id, so that tag
	 * must exist.
	 */
	private Dictionary defaultSweep;

	SearchBarFragment searchBar;

	private ViewPager pager;
	
	private ImageButton sweepOptionButton;
	
	public static void launch(Activity launchActivity, String wordName) {
		// The extra key matches the one applyIntent reads.
		Intent sweepSearchIntent = new Intent(launchActivity, FingerTraceSearchActivity.class);
		sweepSearchIntent.setAction(Intent.ACTION_VIEW);
		sweepSearchIntent.putExtra("EXTRA_WORD_NAME", wordName);
		launchActivity.startActivity(sweepSearchIntent);
	}

	public static void launchFromContext(Context launchContext, String wordName) {
		Intent sweepSearchIntent = new Intent(launchContext, FingerTraceSearchActivity.class);
		sweepSearchIntent.setAction(Intent.ACTION_VIEW);
		sweepSearchIntent.putExtra("EXTRA_WORD_NAME", wordName);
		// NEW_TASK is needed when starting an activity from a Context that is not an Activity.
		sweepSearchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		launchContext.startActivity(sweepSearchIntent);
	}

	private void applyIntent() {
		Intent intent = this.getIntent();

		String action = intent.getAction();

		// getAction must not be null. Both launch helpers set ACTION_VIEW, so any action other
		// than ACTION_SEND falls to the extra.
		if (action.equals(Intent.ACTION_SEND)) {
			/* 他のアプリからの"検索"(ACTION_SEND)の場合 */
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				CharSequence text = bundle.getCharSequence(Intent.EXTRA_TEXT);
				if (text != null) {
					// If the shared intent carries no text, wordName keeps whatever value it
					// already had.
					wordName = text.toString();
				}
			}
		} else {
			/**
			 * 他のアクティビティから同一アプリ内で呼び出された"検索"の場合
			 */
			wordName = intent.getStringExtra("EXTRA_WORD_NAME"); 
		}

		/* デフォルトの<なぞり + 英検索>に切り替える。*/
		searchEngine.setTagId(defaultSweep.id);
	}

	/**
	 * キーボード表示状態を事前検知し、レイアウト構造を変更させるレイアウト・クラス
	 */
	SoftKeyDetectableRelativeLayout detectableLayout;

	ImageView handleUp;

	ImageView handleDown;

	/**
	 * Set when hideActionBarIfKeyboardShown hides the bar, and reset to false on every resume.
	 */
	boolean actionBarHidden;

	@Override
	public final SearchBarFragment getSearchBar() {
		return this.searchBar;
	}

	@Override
	public final boolean hideActionBarIfKeyboardShown() {
		// Returns true only when this call hid the bar. It hides it only if the keyboard is shown,
		// the bar is showing and the screen is not tall, and then swaps the visible handle from up
		// to down.
		boolean hidden = false;

		if (this.detectableLayout.isKeyboardShown()) {
			ActionBar actionBar = this.getSupportActionBar();

			if (actionBar.isShowing()) {
				if (!detectableLayout.isTallScreen()) {
					actionBar.hide();
					handleUp.setVisibility(View.INVISIBLE);
					handleDown.setVisibility(View.VISIBLE);
					hidden = true;
					actionBarHidden = true;
				}
			}
		}

		return hidden;
	}



	/**
	 * Simply returns the given view pager
	 *
	 * @return current view pager
	 */
	@Override
	protected final ViewPager getViewPager() {
		return this.pager;
	}

	/**
	 * Set of resource attrs to get search Selected icon
	 */
	static final int searchSelectedAttrs[] = { R.attr.menuSearchSelected };

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Setting theme
		this.setTheme(ThemeUtils.getThemeResource(ThemeVariant.DEFAULT));

		super.onCreate(savedInstanceState);

		// Looked up before setDictionaryId and applyIntent, both of which dereference it.
		this.defaultSweep = TagManager.getInstance().getFirstByName("__defaultsweep__");
		// Window features must be requested before setContentView, or Android rejects the request.
		requestWindowFeature((long) Window.FEATURE_PROGRESS);

		this.setContentView(R.layout.common_search);
		ThemeUtils.applyActionBarStyle(this, BottomLineMode.WITH_BOTTOM_LINE);
		// The selected-search icon is read from the current theme's attribute, and the TypedArray
		// is recycled once read.
		TypedArray a = getTheme().obtainStyledAttributes(searchSelectedAttrs);
		this.getSupportActionBar().setIcon(a.getDrawable(0));
		a.recycle();
		this.getSupportActionBar().setDisplayShowHomeEnabled(true);
		this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		this.getSupportActionBar().setDisplayShowTitleEnabled(true);
		this.getSupportActionBar().setDisplayShowCustomEnabled(true);
		
		Resources r = this.getResources();
		this.getSupportActionBar().setTitle(r.getString(R.string.finger_trace_search));

		ActionBar actionBar = this.getSupportActionBar();
		
		sweepOptionButton = new ImageButton(this);
		sweepOptionButton.setOnClickListener(
				new FingerTraceOptionClickListener(this));
		sweepOptionButton.setOnLongClickListener(
				new FingerTraceLongClickListener(this));

		ActionBar.LayoutParams lp = new ActionBar.LayoutParams(
				ActionBar.LayoutParams.WRAP_CONTENT,
				ActionBar.LayoutParams.MATCH_PARENT,
				Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL | Gravity.RIGHT);

		sweepOptionButton.setImageResource(R.drawable.ic_menu_sweep_option);
		// DARK_BLACK gets the dark item background; every other theme gets the light one.
		sweepOptionButton.setBackgroundResource(ThemeUtils.getTheme() == ThemeColor.DARK_BLACK ?
				R.drawable.menu_item_background_dark :
				R.drawable.menu_item_background_light);
		sweepOptionButton.setScaleType(ImageView.ScaleType.CENTER);
		// Zeroes the top and bottom padding, keeping left and right, so the icon fills the full
		// action bar height.
		sweepOptionButton.setPadding(
				sweepOptionButton.getPaddingLeft(),
				0,
				sweepOptionButton.getPaddingRight(),
				0);
		actionBar.setCustomView(sweepOptionButton, lp);

		/* デフォルトの<なぞり検索 / 英検索>に切り替える。*/
		searchBar = (SearchBarFragment) this.getSupportFragmentManager()
				.findFragmentById(R.id.the_search_bar);

		// Points the search bar at the default sweep tag, the same id applyIntent sets on the
		// search engine.
		searchBar.setDictionaryId(defaultSweep.id);
		
		pager = (ViewPager) this.findViewById(R.id.pager);
		// Keeps two pages on each side of the current page alive instead of rebuilding them when
		// swiping.
		pager.setOffscreenPageLimit(2);
		pager.setAdapter(new NavigationPagerAdapter(this, this.getSupportFragmentManager()));
		
		FingerTraceTouchListener touchListener =
				new FingerTraceTouchListener(this);

		handleUp = (ImageView) findViewById(R.id.ab_handle_up);
		// One listener instance serves both handles.
		handleUp.setOnTouchListener(touchListener);

		handleDown = (ImageView) findViewById(R.id.ab_handle_down);
		handleDown.setOnTouchListener(touchListener);

		detectableLayout = (SoftKeyDetectableRelativeLayout)
				this.findViewById(R.id.detectable_layout);

		detectableLayout.setListener(new FingerTraceSearchBarListener(this));

		// Runs last because it needs defaultSweep and the views set up above.
		this.applyIntent();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = this.getSupportMenuInflater();
		inflater.inflate(R.menu.trace_search_menu, menu);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (MenuKeyHandler.handleMenuKey(this, keyCode, event)) return true;
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * 新しいIntentの内容で検索語を設定しなおす
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// Replaces the stored intent so that getIntent inside applyIntent returns the new one.
		this.setIntent(intent);

		this.applyIntent();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;

		switch (item.getItemId()) {
		case android.R.id.home:
			finish(); // 選択したらもどる
			result = true;
			break;
		default:
			result = super.onOptionsItemSelected(item);
		}

		return result;

	}

	@Override
	protected void onPause() {

		// Clearing the word means returning to this screen without a new intent does not search
		// again.
		this.wordName = null;

		super.onPause();
	}

	String wordName;

	/**
	 * Created during construction, so posted tasks run on the thread that created the activity.
	 */
	private Handler handler = new Handler();

	@Override
	protected void onResume() {
		super.onResume();

		this.actionBarHidden = false;

		if (!TextUtils.isEmpty(this.wordName)) {
			// Example: resuming with wordName "apple" runs FingerTraceSearchTask 300 ms later; a
			// null or empty word posts nothing.
			this.handler.postDelayed(new FingerTraceSearchTask(this), 300);
		}

	}

}
