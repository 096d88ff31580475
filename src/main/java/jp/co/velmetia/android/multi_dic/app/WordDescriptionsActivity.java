/*
 * Shows dictionary word descriptions in a swipeable pager with one WordDescriptionFragment per
 * page, over either search results taken from SearchCache or a single word passed in the intent.
 * Selecting a page writes the word to the view history table, inserting a row or raising its
 * view_count, and then updates the action bar icon, title and bookmark star. Two action mode
 * callbacks, one for in-page search and one for selection, coordinate through the shared state
 * field. Font changes reach the current page and its two neighbours. words, position, word and
 * fullscreen survive recreation through the saved-instance bundle.
 */
package jp.co.velmetia.android.multi_dic.app;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerTabStrip;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockDialogFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.devkit.android.util.ActivityResultHandler;

import java.util.ArrayList;

import jp.co.velmetia.android.multi_dic.R;
import jp.co.velmetia.android.multi_dic.web.MopitaLoginManager;
import jp.co.velmetia.android.multi_dic.data.dao.ViewHistoryDao;
import jp.co.velmetia.android.multi_dic.data.manager.BookmarkManager;
import jp.co.velmetia.android.multi_dic.data.manager.DictionaryManager;
import jp.co.velmetia.android.multi_dic.data.manager.HistoryDao;
import jp.co.velmetia.android.multi_dic.data.model.DictionaryEntry;
import jp.co.velmetia.android.multi_dic.page.HistoryEntry;
import jp.co.velmetia.android.multi_dic.search.DisplayMode;
import jp.co.velmetia.android.multi_dic.search.SearchEngine;
import jp.co.velmetia.android.multi_dic.search.SavedState;
import jp.co.velmetia.android.multi_dic.search.SearchCache;
import jp.co.velmetia.android.multi_dic.search.WordEntry;
import jp.co.velmetia.android.multi_dic.util.HtmlFormatter;
import jp.co.velmetia.android.multi_dic.util.MenuKeyHandler;
import jp.co.velmetia.android.multi_dic.util.TextUtil;
import jp.co.velmetia.android.multi_dic.view.TouchControlableViewPager;

public class WordDescriptionsActivity extends AnalyticsActivity implements OnFontFamilyChangedListener,
        SearchStateListener, WordDescriptionView, WordChangeListener, ProgressListener, WordPageHost {
    /**
     * Font size percentages for indexes 0 to 4; the icon and menu id arrays in applyFontScale
     * follow the same order, and index 2, which is 100, is the fallback.
     */
    private static final int[] fontSizes = new int[] { 50, 75, 100, 125, 150 };
    
    private SearchActionModeCallback searchCallback;
    private SelectionActionModeCallback selectionCallback;
    private ActivityResultHandler resultHelper;
    private SearchEngine searchEngine;
    /**
     * Nonzero only when the activity was started by startFromSchedule; it keys the SearchCache
     * entry acquired in onCreate and released in onDestroy.
     */
    private long schedulerId;
    private WordPagerAdapter pagerAdapter;
    private TouchControlableViewPager pager;
    private PagerTabStrip tabStrip;
    private View topShadow;
    private SmartdicApplication app;
    private Drawable starOnIcon;
    private Drawable starOffIcon;
    private MenuItem bookmarkItem;
    private MenuItem fontScaleItem;
    private MenuItem fullscreenItem;
    private Menu optionsMenu;
    /**
     * Stored so that onProgress turns swiping back on only when loading has finished and no search
     * or selection mode has turned touch off.
     */
    private boolean touchEnabled = false;
    /**
     * Written by setState and resetState; startSelection, endSelection and cancelMode branch on
     * it.
     */
    private SearchState state = SearchState.STATE_NONE;

    private boolean fullscreen = false;
    
    /**
     * The search results, or null when one word is shown; wordCount is its size, or 1 when it is
     * null.
     */
    ArrayList<SavedState> words;
    private int position;
    /**
     * The word on the current page; it feeds the history record, the bookmark star, the web search
     * queries and the menu items that depend on the dictionary.
     */
    WordEntry word;
    int wordCount;
    
    /**
     * Builds the tag "android:switcher:<pager id>:<pos>", so pager id 42 and pos 3 give
     * "android:switcher:42:3". findFragmentByTag returns null when no such page is attached, which
     * includes positions -1 and past the end, so callers check for null.
     */
    private WordDescriptionFragment findFragment(int pos) {
        String name = "android:switcher:" + pager.getId() + ":" + pos;
        return (WordDescriptionFragment) getSupportFragmentManager().findFragmentByTag(name);
    }

    /**
     * Opens the pager on a scheduler's search results after updating the dictionary's access time.
     * dictionaryCode is used only for that update; onCreate reads the position and scheduler id
     * back from the extras.
     */
    public static void startFromSchedule(FragmentActivity activity, int position, String dictionaryCode, long schedulerId) {
        DictionaryManager.getInstance().updateAccessTime(dictionaryCode);
        Intent intent = new Intent(activity, WordDescriptionsActivity.class);
        intent.setAction(Intent.ACTION_VIEW);
        intent.putExtra("INTENT_POS", position);
        intent.putExtra("INTENT_SEARCH_SCHEDULER_ID", schedulerId);
        activity.startActivity(intent);
    }
    
    /**
     * Opens a single word without a result list; onCreate finds no INTENT_POS, gets -1 and sets
     * position to 0.
     */
    public static void startForWord(FragmentActivity activity, WordEntry word) {
        DictionaryManager.getInstance().updateAccessTime(word.dictionaryCode);
        Intent intent = new Intent(activity, WordDescriptionsActivity.class);
        intent.setAction(Intent.ACTION_VIEW);
        intent.putExtra("INTENT_UNIQUE_WORD", word);
        activity.startActivity(intent);
    }
    
    /**
     * Prefers the word that the attached fragment reports and otherwise falls back to the list
     * entry at that position. With neither, word keeps its earlier value, and recordAndShowWord
     * needs it to be non-null.
     */
    void selectPage(final int position) {
        this.position = position;

        WordDescriptionFragment f = currentFragment();
        if (f != null) {
            word = f.currentWord();
        } else {
            if (words != null) {
                word = words.get(this.position).word;
            }
        }
        
        recordAndShowWord();
    }
    
    /**
     * Keeps touchEnabled and the pager in step so that onProgress can restore the chosen setting
     * after a load.
     */
    private void setTouchEnabled(boolean v) {
        touchEnabled = v;
        pager.setTouchEnable(v);
    }
    
    /**
     * scale must be 0 to 4 and picks the matching icon, checked item and percentage; 3, for
     * example, gives the large icon, menu_font_large and 125%. fontScaleItem and optionsMenu must
     * already be set by onCreateOptionsMenu. Open pages are not restyled here; the font menu
     * handlers call refreshFragments afterwards.
     */
    private void applyFontScale(int scale) {
        int[] menuIcons = {
                R.drawable.ic_menu_scale_xsmall,
                R.drawable.ic_menu_scale_small,
                R.drawable.ic_menu_scale_normal,
                R.drawable.ic_menu_scale_large,
                R.drawable.ic_menu_scale_xlarge,
        };
        int[] menuIds = {
                R.id.menu_font_xsmall,
                R.id.menu_font_small,
                R.id.menu_font_medium,
                R.id.menu_font_large,
                R.id.menu_font_xlarge,
        };
        fontScaleItem.setIcon(menuIcons[scale]);
        optionsMenu.findItem(menuIds[scale]).setChecked(true);
        ThemeUtils.setFontSizePercent(fontSizes[scale]);
    }
    
    private WordDescriptionFragment currentFragment() {
        return findFragment(position);
    }
    
    /**
     * Null past the last page or when that neighbour is not attached.
     */
    private WordDescriptionFragment nextFragment() {
        return findFragment(position + 1);
    }
    
    /**
     * Null on the first page, where position - 1 is -1, or when that neighbour is not attached.
     */
    private WordDescriptionFragment previousFragment() {
        return findFragment(position - 1);
    }
    
    /**
     * Upserts a view history row keyed on word code, name, dictionary code and dictionary version.
     * A new row starts at view_count 1, and an existing row is read again by _id and its count
     * raised, so 4 becomes 5; access_time is set to now in both cases. Afterwards the action bar
     * shows the dictionary's icon and name and the bookmark star is refreshed.
     */
    private void recordAndShowWord() {
        HistoryDao history = HistoryDao.getInstance();
        WordEntry word = this.word;
        ViewHistoryDao dao = history.viewHistoryDao;
        String wordCode = word.wordCode;
        String wordName = word.wordName;
        String wordDisp = word.wordDisp;
        String dictionaryCode = word.dictionaryCode;
        int dictionaryVersion = word.dictionaryVersion;
        Cursor c = dao.queryWhere(null, "word_code = ? and word_name = ? and dictionary_code = ? and dictionary_version = ?",
                new String[] { wordCode, wordName, dictionaryCode, String.valueOf(dictionaryVersion) });
        long id;
        // Only the first matching row is used, and its _id becomes the key for the update.
        if (c.moveToNext()) {
            id = c.getLong(c.getColumnIndex("_id"));
        } else {
            id = 0L;
        }
        c.close();
        // The id stays 0 when the lookup found no row, and only then is a fresh row inserted.
        if (id == 0L) {
            ContentValues values = new ContentValues();
            values.put("word_code", wordCode);
            values.put("word_name", wordName);
            values.put("word_disp", wordDisp);
            values.put("dictionary_code", dictionaryCode);
            values.put("dictionary_version", dictionaryVersion);
            values.put("view_count", 1);
            values.put("access_time", System.currentTimeMillis());
            dao.insertRow(values);
        } else {
            // Reads the row again to get its current view_count, since the first query's cursor is
            // already closed.
            Cursor cursor = dao.queryWhere(null, "_id = ?", new String[] { Long.toString(id) });
            if (cursor.moveToNext()) {
                ContentValues values = new ContentValues();
                int viewCount = cursor.getInt(cursor.getColumnIndex("view_count")) + 1;
                values.put("view_count", viewCount);
                values.put("access_time", System.currentTimeMillis());
                // The cursor is closed before updateById here and is also closed in the else
                // branch.
                cursor.close();
                dao.updateById(id, values);
            } else {
                cursor.close();
            }
        }
        
        // Holds the dictionary code, which serves both the icon lookup and getDictionaryByCode;
        // that lookup must return non-null because its info supplies the title.
        String dictionaryName = this.word.dictionaryCode;
        DictionaryEntry de = DictionaryManager.getInstance().getDictionaryByCode(dictionaryName);
        
        getSupportActionBar().setIcon(SmartdicApplication.getIconResId(dictionaryName));
        getSupportActionBar().setTitle(de.getInfo().getName());
        updateBookmarkIcon();
    }
    
    /**
     * Does nothing until onCreateOptionsMenu has set bookmarkItem; a bookmark id above 0 shows the
     * filled star and any other value shows the off star.
     */
    private void updateBookmarkIcon() {
        if (bookmarkItem != null) {
            BookmarkManager bm = BookmarkManager.getInstance();
            bookmarkItem.setIcon(bm.findIdByWord(word) > 0 ? starOnIcon : starOffIcon);
        }
    }
    
    /**
     * Prefers the display word over the word name, with markup removed. Returns "" when both are
     * empty.
     */
    private String getSearchWord() {
        String searchWord;
        if (!TextUtils.isEmpty(word.wordDisp)) {
            searchWord = HtmlFormatter.stripMarkup(word.wordDisp);
        } else if (!TextUtils.isEmpty(word.wordName)) {
            searchWord = HtmlFormatter.stripMarkup(word.wordName);
        } else {
            searchWord = "";
        }
        return searchWord;
    }
    
    /**
     * Applies the font size again to the current page and the pages on either side, skipping any
     * that are not attached; pages further away are not updated here.
     */
    private void refreshFragments() {
        WordDescriptionFragment f;
        f = currentFragment();
        if (f != null) {
            f.applyFontSize();
        }
        f = nextFragment();
        if (f != null) {
            f.applyFontSize();
        }
        f = previousFragment();
        if (f != null) {
            f.applyFontSize();
        }
    }

    /**
     * When AppPreferences reports that the font families changed, the three nearby pages are
     * reloaded and the flag is cleared, so the next call takes the other branch and applies the
     * family in place without reloading.
     */
    @Override
    public final void onFontFamilyChanged() {
        if (AppPreferences.isFontFamiliesChanged()) {
        	clearPageSelection();
        	AppPreferences.clearFontFamiliesChanged();
        } else {
            WordDescriptionFragment f;
            f = currentFragment();
            if (f != null) {
                f.applyFontFamily();
            }
            f = nextFragment();
            if (f != null) {
                f.applyFontFamily();
            }
            f = previousFragment();
            if (f != null) {
                f.applyFontFamily();
            }
        }
    }
    
    /**
     * In-page search queries go through the selection callback rather than the search callback.
     */
    @Override
    public final void searchFor(String query) {
        selectionCallback.searchFor(query);
    }
    
    /**
     * Any mode hides the tab strip and shadow, stops swiping and removes home, up and title from
     * the action bar; resetState undoes each of these.
     */
    @Override
    public final void setState(SearchState state) {
        this.state = state;
        tabStrip.setVisibility(View.INVISIBLE);
        topShadow.setVisibility(View.INVISIBLE);
        setTouchEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    /**
     * Acts only when the changed word is the same object the current fragment shows, by reference,
     * and differs from the stored word, so repeated notices and notices from other pages are
     * ignored. The adapter is then notified and the history is recorded.
     */
    @Override
    public final void onWordChanged(WordEntry word) {
        WordDescriptionFragment f = currentFragment();
        if (f != null) {
            if (word == f.currentWord() && this.word != word) {
                this.word = word;
                pagerAdapter.notifyDataSetChanged();
                recordAndShowWord();
            }
        }
    }

    /**
     * Treats value as 0 to 100 and scales it by 100 into the 0 to 10000 range of
     * setSupportProgress. At 100 the product reaches 10000 and swiping returns if touchEnabled
     * allows it. Progress reported for other words is ignored.
     */
    @Override
    public final void onProgress(WordEntry word, int value) {
        if (word == this.word) {
            boolean isCompleted = (value * 100) >= 10000;
            pager.setTouchEnable(isCompleted && touchEnabled);

            setSupportProgress(value * 100);
        }
    }
    
    /**
     * GONE lets the pager take the space of the hidden views. The menu title changes only once the
     * menu exists; onCreateOptionsMenu sets the same title for menus built later.
     */
    final void setFullscreen(boolean on) {
    	if (on) {
    		getSupportActionBar().hide();
            tabStrip.setVisibility(View.GONE);
            topShadow.setVisibility(View.GONE);
    	} else {
            tabStrip.setVisibility(View.VISIBLE);
            topShadow.setVisibility(View.VISIBLE);
    		getSupportActionBar().show();
    	}
    	
    	fullscreen = on;
    	
    	if (fullscreenItem != null) {
    		fullscreenItem.setTitle(on ? R.string.normalscreen : R.string.fullscreen);
    	}
    }
    
    /**
     * Reverses each change made by setState and sets state back to STATE_NONE.
     */
    @Override
    public final void resetState() {
        state = SearchState.STATE_NONE;
        tabStrip.setVisibility(View.VISIBLE);
        topShadow.setVisibility(View.VISIBLE);
        setTouchEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
    }

    /**
     * The ActivityResultHandler was built with searchCallback, and its result comes back through
     * onActivityResult.
     */
    @Override
    public final void startVoiceInput() {
        resultHelper.start();
    }

    /**
     * The current page must be attached, because the fragment is used without a null check.
     */
    @Override
    public final WebView getWebView() {
    	WordDescriptionFragment f = currentFragment();
    	return f.getWebView();
    }
    
    @Override
    public final CharSequence getTitleText() {
    	WordDescriptionFragment f = currentFragment();
    	return f.currentPageInfo().getText(DisplayMode.ONLY_DISP);
    }
    
    /**
     * Starts selection only from STATE_NONE, so it cannot stack on an active search or selection.
     */
    @Override
    public final void startSelection() {
        if (state == SearchState.STATE_NONE) {
            startActionMode(selectionCallback);
        }
    }
    
    @Override
    public final void endSelection() {
        if (state == SearchState.STATE_SELECT) {
            selectionCallback.finishSelection();
        }
    }
    
    /**
     * Resets whichever callback belongs to the active mode and always returns false; in any other
     * state nothing happens.
     */
    @Override
    public final boolean cancelMode() {
    	switch (state) {
    	case STATE_SELECT:
    		selectionCallback.reset();
    		break;
    	case STATE_SEARCH:
    		searchCallback.reset();
    		break;
    	}
    	
    	return false;
    }
    
    /**
     * Reloads the current page and its neighbours with reloadPage(false); it runs after a font
     * family change and after a pending login callback in onResume.
     */
    final void clearPageSelection() {
        WordDescriptionFragment f;
        f = currentFragment();
        if (f != null) {
            f.reloadPage(false);
        }
        f = nextFragment();
        if (f != null) {
            f.reloadPage(false);
        }
        f = previousFragment();
        if (f != null) {
            f.reloadPage(false);
        }
    }

    final boolean isFullscreen() {
    	return fullscreen;
    }
    
    /**
     * The voice input handler sees the result before the default handling does.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        resultHelper.onActivityResult(requestCode, resultCode, data);

        super.onActivityResult(requestCode, resultCode, data);
    }

    
    /**
     * The order matters here: the theme goes before super.onCreate, and the progress feature
     * request goes before setContentView, which window feature requests require.
     */
    @Override
    protected void onCreate(Bundle state) {
        setTheme(ThemeUtils.getThemeResource(ThemeVariant.DEFAULT));
        super.onCreate(state);

        app = (SmartdicApplication) getApplicationContext();
        
        searchCallback = new SearchActionModeCallback(this);
        resultHelper = new ActivityResultHandler(this, searchCallback);
        selectionCallback = new SelectionActionModeCallback(this);
        
    	// The off star comes from a theme attribute so it follows the theme, while the on star is
    	// one fixed drawable.
    	starOffIcon = getTheme().obtainStyledAttributes(new int [] {R.attr.menuBookmarkStarOff}).getDrawable(0);
        starOnIcon = getResources().getDrawable(R.drawable.star_on);
        
        // the long overload is ActionBarSherlock's own window feature request
		requestWindowFeature((long) Window.FEATURE_PROGRESS);
        setContentView(R.layout.word_descriptions);
        ThemeUtils.applyActionBarStyle(this, BottomLineMode.WITHOUT_BOTTOM_LINE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        setSupportProgressBarVisibility(true);
        
        Intent i = getIntent();
        // 0 means no scheduler, as with startForWord, and leaves searchEngine null.
        schedulerId = i.getLongExtra("INTENT_SEARCH_SCHEDULER_ID", 0L);
        if (schedulerId != 0) {
            searchEngine = SearchCache.acquire(schedulerId);
        }

        // A saved bundle takes priority over the intent, so recreation restores the page, list,
        // word and fullscreen flag without reading the results again.
        if (state != null) {
            position = state.getInt("BUNDLE_POS");
            // Copies the parcelables one by one into a SavedState list, and keeps null when no
            // list was saved.
            ArrayList<Parcelable> saved = state.getParcelableArrayList("BUNDLE_WORDS");
            if (saved != null) {
                words = new ArrayList<SavedState>();
                int listSize = saved.size();
                for (int j = 0; j < listSize; j++) {
                    words.add((SavedState) saved.get(j));
                }
            } else {
                words = null;
            }

            word = (WordEntry) state.getParcelable("BUNDLE_UNIQUE_WORD");
            
            fullscreen = state.getBoolean("BUNDLE_FULLSCREEN");
        } else {
            position = i.getIntExtra("INTENT_POS", -1);
            // A nonzero scheduler id is needed here, or searchEngine is null.
            if (position >= 0) {
                words = searchEngine.getResults();
                word = words.get(position).word;
            } else {
            	// paramsから来た時
                words = null;
                position = 0;
                word = (WordEntry) i.getParcelableExtra("INTENT_UNIQUE_WORD");
            }
        }
        // For example, 20 results give 20 pages and a single word gives 1.
        wordCount = words != null ? words.size() : 1;
        
        pagerAdapter = new WordPagerAdapter(this, this);
        pager = (TouchControlableViewPager) findViewById(R.id.word_pager);
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(pagerAdapter);
        
        tabStrip = (PagerTabStrip) findViewById(R.id.tabstrip);
        topShadow = findViewById(R.id.topShadow);
        tabStrip.setDrawFullUnderline(true);
        // getColor falls back to 0xff33b5e5 when the theme does not define the attribute.
        tabStrip.setTabIndicatorColor(getTheme().obtainStyledAttributes(new int [] {R.attr.tabIndicatorColor})
                .getColor(0, 0xff33b5e5));
        
        // Swiping starts on, and setState turns it off while a mode is active.
        setTouchEnabled(true);

        // fullscreen can be true here only when it was read from a saved bundle.
        if (fullscreen) {
        	setFullscreen(true);
        }
    }

    /**
     * Caches the items that are later changed in place, then looks up the stored font size
     * percentage. A stored 125 gives i = 3, while no match leaves i at 5 and index 2, medium, is
     * used. The bookmark star is set only now that bookmarkItem exists.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getSupportMenuInflater().inflate(R.menu.word_menu, menu);
        
        bookmarkItem = menu.findItem(R.id.menu_bookmark);
        bookmarkItem.setCheckable(true);
        
        fontScaleItem = menu.findItem(R.id.menu_font_scale);
        
        fullscreenItem = menu.findItem(R.id.menu_fullscreen);
        fullscreenItem.setTitle(fullscreen ? R.string.normalscreen : R.string.fullscreen);
        
        optionsMenu = menu;

        int size = ThemeUtils.getFontSizePercent();
        int i;
        for (i = 0; i < fontSizes.length; i++) {
            if (fontSizes[i] == size) {
                break;
            }
        }
        applyFontScale(i < fontSizes.length ? i : 2); // default is MEDIUM

        updateBookmarkIcon();
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Releases the SearchCache entry acquired in onCreate under the same scheduler id.
     */
    @Override
    public void onDestroy() {
        if (schedulerId != 0) {
            SearchCache.release(schedulerId);
        }
        super.onDestroy();
    }

    /**
     * Back leaves fullscreen first, then steps back through the page's own history, and only after
     * that falls through to the default behaviour.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
        	if (fullscreen) {
        		setFullscreen(false);
        		return true;
        	}
        	
            WordDescriptionFragment f = currentFragment();
            if (f != null) {
                if (f.canGoBack()) {
                    f.goBack();
                    return true;
                }
            }
            break;
        default:
            break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The menu key goes to MenuKeyHandler first, and the default handling runs only when that
        // handler declines it.
        boolean handled = MenuKeyHandler.handleMenuKey(this, keyCode, event);
        return handled ? true : super.onKeyUp(keyCode, event);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
        case android.R.id.home:
            finish();
            break;
        // This item takes no action itself; each sized entry below applies its index, 0 to 4, and
        // then refreshes the nearby pages.
        case R.id.menu_font_scale:
            break;
        case R.id.menu_font_xsmall:
            applyFontScale(0);
            refreshFragments();
            break;
        case R.id.menu_font_small:
            applyFontScale(1);
            refreshFragments();
            break;
        case R.id.menu_font_medium:
            applyFontScale(2);
            refreshFragments();
            break;
        case R.id.menu_font_large:
            applyFontScale(3);
            refreshFragments();
            break;
        case R.id.menu_font_xlarge:
            applyFontScale(4);
            refreshFragments();
            break;
        // Toggles the bookmark: a found id above 0 is deleted, and otherwise the word is inserted.
        // In this case the local word shadows the field and holds the name with sub and sup markup
        // removed for the toast.
        case R.id.menu_bookmark:
            WordEntry e = this.word;
            BookmarkManager b = BookmarkManager.getInstance();
            long id = b.findIdByWord(e);
            String word = TextUtil.stripSup(TextUtil.stripSub(e.wordName));
            if (id > 0) {
                b.deleteById(id);
                bookmarkItem.setChecked(false);
                bookmarkItem.setIcon(starOffIcon);
                Toast.makeText(this, String.format(getResources().getString(R.string.bookmark_deleted), word), Toast.LENGTH_SHORT).show();
            } else {
                b.insertWord(e);
                bookmarkItem.setChecked(true);
                bookmarkItem.setIcon(starOnIcon);
                Toast.makeText(this, String.format(getResources().getString(R.string.bookmark_added), word), Toast.LENGTH_SHORT).show();
            }
            break;
        case R.id.menu_reload:
            WordDescriptionFragment f = currentFragment();
            if (f != null) {
                f.reloadPage(true);
            }
            break;
        case R.id.menu_search_in_page:
            startActionMode(searchCallback);
            break;
        case R.id.menu_google_search:
            // The search word is encoded into the query parameter; an empty word still opens the
            // search page.
            Uri u = Uri.parse("http://www.google.co.jp/search?q=" + Uri.encode(getSearchWord()));
            Intent i = new Intent(Intent.ACTION_VIEW, u);
            startActivity(i);
            break;
        case R.id.menu_wikiquote_search:
            u = Uri.parse("http://en.m.wikiquote.org/w/index.php?search=" + Uri.encode(getSearchWord()));
            i = new Intent(Intent.ACTION_VIEW, u);
            startActivity(i);
            break;
        // Loads an example lookup into the current page from a WordEntry built for the
        // wwwjdic_example dictionary code. handled becomes false, so the item is reported as not
        // consumed.
        case R.id.menu_wwwjdic_example_search:
            f = currentFragment();
            if (f != null) {
                WordEntry w = new WordEntry("0", getSearchWord(), "", "wwwjdic_example", 0);
                HistoryEntry c = new HistoryEntry(w);
                f.loadPage(c, false);
            }
            handled = false;
            break;
        case R.id.menu_fullscreen:
            setFullscreen(!fullscreen);
            break;
        case R.id.menu_change_font:
            FontChoiceDialogFragment.newInstance().show(getSupportFragmentManager(), "dialog");
        	break;
        default:
            handled = super.onOptionsItemSelected(item);
            break;
        }
        return handled;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Shows the Wikiquote and WWWJDIC items only for the ej_dic and mame_eiwa dictionaries; word
     * must be non-null here.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem wikiquoteMenuItem = menu.findItem(R.id.menu_wikiquote_search);
        MenuItem wwwjdicSearchMenuItem = menu.findItem(R.id.menu_wwwjdic_example_search);
        
        String dictionaryName =  word.dictionaryCode;
        if (dictionaryName.equals("ej_dic") || dictionaryName.equals("mame_eiwa")) {
            wikiquoteMenuItem.setVisible(true);
            wwwjdicSearchMenuItem.setVisible(true);
        } else {
            wikiquoteMenuItem.setVisible(false);
            wwwjdicSearchMenuItem.setVisible(false);
        }
        
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        
        // For a nonzero position the pager is moved with setCurrentItem. Position 0 calls
        // selectPage(0) directly, which records the word and updates the action bar.
        if (position != 0) {
            pager.setCurrentItem(position);
        } else {
            selectPage(0);
        }
        
        MopitaLoginManager m = MopitaLoginManager.getInstance();
        // The pending flag is cleared before the reload, so each login callback reloads the nearby
        // pages once.
        if (m.isCallbackPending()) {
            m.clearCallbackPending();
            clearPageSelection();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle state) {
        // Dismisses any fragment tagged "dialog" before saving, then stores the four values that
        // onCreate reads back; words may be null and comes back as null.
        SherlockDialogFragment dialog = (SherlockDialogFragment) getSupportFragmentManager().findFragmentByTag("dialog");
        if (dialog != null) {
            dialog.dismiss();
        }
        state.putParcelable("BUNDLE_UNIQUE_WORD", word);
        state.putParcelableArrayList("BUNDLE_WORDS", words);
        state.putInt("BUNDLE_POS", position);
        state.putBoolean("BUNDLE_FULLSCREEN", fullscreen);
        super.onSaveInstanceState(state);
    }
}
