/*
 * Shows sweep search, a search across several dictionaries bound to the tag named
 * "__defaultsweep__". onCreate builds the action bar with an option button and progress bar, binds
 * the search bar fragment and the engine to the sweep tag, and sets up the page pager and the
 * action bar handles. When the soft keyboard appears on a short screen, the action bar is hidden
 * to make room, and the handles show which way it can be restored. The status receiver is
 * registered only while resumed, while the clear-stack receiver lives from onCreate to onDestroy.
 */
package jp.co.velmetia.android.multi_dic.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import jp.co.velmetia.android.multi_dic.R;
import jp.co.velmetia.android.multi_dic.data.manager.TagManager;
import jp.co.velmetia.android.multi_dic.data.model.Dictionary;
import jp.co.velmetia.android.multi_dic.index.IndexUpdateService;
import jp.co.velmetia.android.multi_dic.util.MenuKeyHandler;
import jp.co.velmetia.android.multi_dic.view.SoftKeyDetectableRelativeLayout;

public class SweepSearchActivity extends TabbedSearchActivity implements AppConfirmerCallback {

    /**
     * REORDER_TO_FRONT brings an existing instance of this activity forward instead of stacking a
     * new one.
     */
    public static void launch(Activity activity) {
        Intent intent = new Intent(activity, SweepSearchActivity.class);
        intent.setAction(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        activity.startActivity(intent);
    }

    static boolean isIndexUpdating(SweepSearchActivity activity) {
        return IndexUpdateService.isRunning(activity);
    }

    private SearchBarFragment searchBarFragment;
    private Dictionary sweepTag;
    ImageButton optionButton;
    ProgressBar progressBar;
    private ViewPager pager;

    ImageView handleUp;
    ImageView handleDown;

    SoftKeyDetectableRelativeLayout detectableLayout;
    boolean actionBarHidden;
    private SweepStatusReceiver statusReceiver;
    private ClearStackReceiver clearStackReceiver;

    @Override
    public final SearchBarFragment getSearchBar() {
        return searchBarFragment;
    }

    @Override
    protected final ViewPager getViewPager() {
        return pager;
    }

    /**
     * Hides the action bar only when the keyboard is up, the bar is showing and the screen is not
     * tall. It then swaps the handles and returns true; in every other case it returns false and
     * changes nothing.
     */
    @Override
    public final boolean hideActionBarIfKeyboardShown() {
        if (detectableLayout.isKeyboardShown()) {
            ActionBar b = getSupportActionBar();
            if (b.isShowing() && !detectableLayout.isTallScreen()) {
                b.hide();
                handleUp.setVisibility(View.INVISIBLE);
                handleDown.setVisibility(View.VISIBLE);
                actionBarHidden = true;
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The theme must be set before super.onCreate so that inflated views and the action bar
        // use it.
        setTheme(ThemeUtils.getThemeResource(ThemeVariant.TRIPLET));
        super.onCreate(savedInstanceState);

        clearStackReceiver = new ClearStackReceiver(this);
        // Paired with the unregister call in onDestroy.
        clearStackReceiver.register();

        statusReceiver = new SweepStatusReceiver(this, this);
        TagManager tMan = TagManager.getInstance();
        // The sweep tag must exist, because its id is read without a null check further down.
        sweepTag = tMan.getFirstByName("__defaultsweep__");
        // progress window feature
        requestWindowFeature((long) Window.FEATURE_PROGRESS);
        // Window features must be requested before the content view is set, which is why this
        // follows requestWindowFeature.
        setContentView(R.layout.common_search);

        ThemeUtils.applyActionBarStyle(this, BottomLineMode.WITH_BOTTOM_LINE);

        getSupportActionBar().setIcon(R.drawable.ic_home_search);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setTitle(
                getResources().getString(R.string.sweep_search));

        ActionBar ab = getSupportActionBar();
        LayoutInflater inflater =
                (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View layoutView =
                inflater.inflate(R.layout.option_custom_view, null);
        optionButton = (ImageButton) layoutView.findViewById(R.id.option);
        optionButton.setOnClickListener(new SweepOptionClickListener(this));
        optionButton.setOnLongClickListener(new SweepTargetsLongClickListener(
                this));
        optionButton.setImageResource(R.drawable.ic_menu_sweep_option);
        progressBar = (ProgressBar) layoutView.findViewById(R.id.progress_small);
        // The custom view sits at the right edge of the action bar, centred vertically.
        ab.setCustomView(layoutView, new ActionBar.LayoutParams(
                ActionBar.LayoutParams.WRAP_CONTENT,
                ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER_VERTICAL
                        | Gravity.RIGHT));

        searchBarFragment =
                (SearchBarFragment) getSupportFragmentManager()
                        .findFragmentById(R.id.the_search_bar);
        // Binds the search bar to the sweep tag so that its hint and searches use it.
        searchBarFragment.setDictionaryId(sweepTag.id);
        
        pager = (ViewPager) findViewById(R.id.pager);
        // Keeps two pages on each side of the current one alive instead of recreating them.
        pager.setOffscreenPageLimit(2);
        pager.setAdapter(new NavigationPagerAdapter(this,
                getSupportFragmentManager()));

        // One listener instance serves both handles.
        SweepTouchListener listener = new SweepTouchListener(this);
        handleUp = (ImageView) findViewById(R.id.ab_handle_up);
        handleUp.setOnTouchListener(listener);
        handleDown = (ImageView) findViewById(R.id.ab_handle_down);
        handleDown.setOnTouchListener(listener);

        detectableLayout =
                (SoftKeyDetectableRelativeLayout) findViewById(R.id.detectable_layout);
        detectableLayout.setListener(new SweepActionBarVisibilityListener(this));
        
        // Scopes the activity's search engine to the same sweep tag as the search bar.
        searchEngine.setTagId(sweepTag.id);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getSupportMenuInflater();
        inflater.inflate(R.menu.sweep_search_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        clearStackReceiver.unregister();
        super.onDestroy();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The shared menu-key handler gets the first chance; only an unhandled key reaches the
        // default handling.
        return MenuKeyHandler.handleMenuKey(this, keyCode, event) || super
                .onKeyUp(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean processed = true;
        switch (item.getItemId()) {
        case R.id.menu_bookshelf:
            BookShelfActivity.launch(this);
            break;
        case R.id.menu_histories:
            HistoriesActivity.start(this);
            break;
        case R.id.menu_preferences:
            MainPreferenceActivity.start(this);
            break;
        case R.id.menu_help:
            HelpActivity.launch(this);
            break;
        case R.id.menu_about:
            AboutActivity.launch(this);
            break;
        default:
            processed = super.onOptionsItemSelected(item);
        }
        return processed;
    }

    @Override
    protected void onPause() {
        // Paired with register in onResume, so status broadcasts are received only while visible.
        statusReceiver.unregister();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        statusReceiver.register();
        // Posting defers the subtitle update until the progress bar's message queue runs, after
        // the resume pass completes.
        progressBar.post(new SweepSubtitleUpdater(this));
        
        // Records this activity's simple class name as the one to start on the next launch.
        AppPreferences.setBootActivity(SweepSearchActivity.class
                .getSimpleName());
        // Each resume starts from the state where the action bar has not been hidden by the
        // keyboard.
        actionBarHidden = false;
    }
}
