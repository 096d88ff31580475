/*
 * Search screen limited to one dictionary, opened by start with the dictionary code in the intent.
 * onCreate finds the type-0 tag named by that code, inserting it first when missing, and hands the
 * tag's id to both the search bar and the search engine. It also titles the action bar from the
 * dictionary and sets up the navigation pager. It attaches UnitTouchListener to the two handle
 * images and a visibility listener to the keyboard-detecting layout. The receiver registered in
 * onCreate is unregistered in onDestroy.
 */
package jp.co.velmetia.android.multi_dic.app;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;

import jp.co.velmetia.android.multi_dic.R;
import jp.co.velmetia.android.multi_dic.data.AppDatabase;
import jp.co.velmetia.android.multi_dic.data.manager.DictionaryManager;
import jp.co.velmetia.android.multi_dic.data.manager.TagManager;
import jp.co.velmetia.android.multi_dic.data.model.Dictionary;
import jp.co.velmetia.android.multi_dic.view.SoftKeyDetectableRelativeLayout;

/**
 * Search screen for one dictionary: the type-0 tag named by the dictionary code limits the search.
 */
public class UnitSearchActivity extends TabbedSearchActivity implements AppConfirmerCallback {

    public static void start(FragmentActivity activity, String dictionaryCode) {
        Intent intent = new Intent(activity, UnitSearchActivity.class);
        intent.setAction(Intent.ACTION_VIEW);
        intent.putExtra("DICTIONARY_CODE", dictionaryCode);
        activity.startActivity(intent);
    }

    private SearchBarFragment searchBarFragment;
    private ViewPager pager;
    ImageView handleUp;
    ImageView handleDown;
    SoftKeyDetectableRelativeLayout detectableLayout;
    boolean actionBarHidden;
    private ClearStackReceiver clearStackReceiver;

    @Override
    public final SearchBarFragment getSearchBar() {
        return searchBarFragment;
    }

    @Override
    protected final ViewPager getViewPager() {
        return pager;
    }

    /** Hides the action bar while the keyboard is up on a short screen, as the sweep search does. */
    @Override
    public final boolean hideActionBarIfKeyboardShown() {
        // The bar is hidden only when the keyboard is up, the bar is showing and the screen is not
        // tall. The down handle then replaces the up handle, and true tells the caller the bar was
        // just hidden.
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
        // The theme is set before super.onCreate so it applies to the window and to every view
        // inflated afterwards.
        setTheme(ThemeUtils.getThemeResource(ThemeVariant.TRIPLET));
        super.onCreate(savedInstanceState);

        clearStackReceiver = new ClearStackReceiver(this);
        clearStackReceiver.register();

        String code = getIntent().getStringExtra("DICTIONARY_CODE");
        Dictionary tag = TagManager.getInstance().getFirstByName(code);
        if (tag == null) {
            AppDatabase.getInstance().getTagDao().insertTag(code, 0, code);
            // The tag is fetched again after the insert so that tag.id can be read from it.
            tag = TagManager.getInstance().getFirstByName(code);
        }

        // requestWindowFeature has to come before setContentView.
        requestWindowFeature((long) Window.FEATURE_PROGRESS);
        setContentView(R.layout.common_search);
        ThemeUtils.applyActionBarStyle(this, BottomLineMode.WITH_BOTTOM_LINE);
        ActionBar ab = getSupportActionBar();
        ab.setIcon(SmartdicApplication.getIconResId(code));
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayShowTitleEnabled(true);
        ab.setTitle(DictionaryManager.getInstance().getDictionaryByCode(code).getInfo().getTitle());

        searchBarFragment = (SearchBarFragment) getSupportFragmentManager().findFragmentById(R.id.the_search_bar);
        searchBarFragment.setDictionaryId(tag.id);

        pager = (ViewPager) findViewById(R.id.pager);
        // Two pages on each side of the current one are kept alive.
        pager.setOffscreenPageLimit(2);
        pager.setAdapter(new NavigationPagerAdapter(this, getSupportFragmentManager()));

        UnitTouchListener listener = new UnitTouchListener(this);
        handleUp = (ImageView) findViewById(R.id.ab_handle_up);
        handleUp.setOnTouchListener(listener);
        handleDown = (ImageView) findViewById(R.id.ab_handle_down);
        handleDown.setOnTouchListener(listener);

        detectableLayout = (SoftKeyDetectableRelativeLayout) findViewById(R.id.detectable_layout);
        detectableLayout.setListener(new UnitActionBarVisibilityListener(this));

        // The engine gets the same tag id as the search bar, so both keep the search to this
        // dictionary.
        searchEngine.setTagId(tag.id);
    }

    @Override
    protected void onDestroy() {
        clearStackReceiver.unregister();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home finishes this screen rather than opening a parent, returning to whichever screen
        // started it.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
