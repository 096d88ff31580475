/*
 * Opens WordDescriptionsActivity on WordEntry extras, with a server from StandInServer running,
 * and checks what its WebView is given, where its links lead and what the screen records. open
 * builds and sets up the screen and then calls waitForPage, which waits until the progress view
 * stops being VISIBLE. page reads the HTML last handed to loadDataWithBaseURL, and follow calls
 * the WebViewClient's shouldOverrideUrlLoading as a tapped link would. Started activities are read
 * back in order from the application shadow, and view counts are queried from the view history
 * table through HistoryDao.
 */
package jp.co.velmetia.android.multi_dic.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupWindow;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import jp.co.velmetia.android.multi_dic.Host;
import jp.co.velmetia.android.multi_dic.R;
import jp.co.velmetia.android.multi_dic.data.manager.BookmarkManager;
import jp.co.velmetia.android.multi_dic.data.manager.HistoryDao;
import jp.co.velmetia.android.multi_dic.search.WordEntry;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class DescriptionJobTest {
    /**
     * Word code "1" in ej_dic; the view counts checked later for ("1", "ej_dic") are this word's.
     */
    private static final WordEntry APPLE = new WordEntry("1", "apple", "apple", "ej_dic", 2);
    private final android.app.Application app = RuntimeEnvironment.getApplication();
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.startDefault();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private ActivityController<WordDescriptionsActivity> open(WordEntry word) throws Exception {
        Intent intent = new Intent(app, WordDescriptionsActivity.class).putExtra("INTENT_UNIQUE_WORD", word);
        // Each returned controller already shows its page, because waitForPage runs before it is
        // returned.
        ActivityController<WordDescriptionsActivity> screen = Robolectric.buildActivity(WordDescriptionsActivity.class, intent).setup();
        waitForPage(screen.get());
        return screen;
    }

    /** Waits until the shown page has been fetched and handed to its WebView. */
    private static void waitForPage(WordDescriptionsActivity screen) throws Exception {
        // The short pause lets loading start and show the progress view. Without it the condition
        // below could hold at once, before the view ever became visible. The progress view is a
        // sibling of the WebView and is found through the WebView's parent.
        Host.runFor(100);
        android.view.View progress = ((android.view.View) screen.getWebView().getParent()).findViewById(R.id.progress);
        Host.runUntil(() -> progress.getVisibility() != android.view.View.VISIBLE);
    }

    private static String page(WordDescriptionsActivity screen) {
        // Null until HTML has been handed over this way; pages loaded by URL are seen through
        // getLastLoadedUrl instead.
        ShadowWebView.LoadDataWithBaseURL data = shadowOf(screen.getWebView()).getLastLoadDataWithBaseURL();
        return data == null ? null : data.data;
    }

    /** Follows a link in the shown page as the page's WebView would hand it to the app. */
    private static boolean follow(WordDescriptionsActivity screen, String url) {
        WebView web = screen.getWebView();
        // True means the app took the link itself, by opening another screen or page; false leaves
        // the WebView to load the link.
        return shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
    }

    /** The address of the shown page's link whose last segment is the given name. */
    private static String link(WordDescriptionsActivity screen, String name) {
        // Finds an href whose last segment is the name. For the name mopita_login,
        // href="a/b/mopita_login" gives a/b/mopita_login. The test fails if the page has no such
        // link.
        java.util.regex.Matcher href = java.util.regex.Pattern.compile("href=\"([^\"]*/" + name + ")\"").matcher(page(screen));
        assertTrue(name, href.find());
        return href.group(1);
    }

    /** The menu item as the action bar shows it, after the screen has prepared its menu. */
    private static boolean visible(WordDescriptionsActivity screen, int item) throws Exception {
        // Reads the screen's private optionsMenu by reflection and prepares it, so the item's
        // visibility matches the current word.
        java.lang.reflect.Field menu = WordDescriptionsActivity.class.getDeclaredField("optionsMenu");
        menu.setAccessible(true);
        com.actionbarsherlock.view.Menu options = (com.actionbarsherlock.view.Menu) menu.get(screen);
        screen.onPrepareOptionsMenu(options);
        return options.findItem(item).isVisible();
    }

    private static int viewCount(String wordCode, String dictionary) {
        Cursor c = HistoryDao.getInstance().viewHistoryDao.queryWhere(null, "word_code = ? and dictionary_code = ?",
                new String[] {wordCode, dictionary});
        // Gives view_count from the row for this word and dictionary, or 0 when no row exists yet.
        int count = c.moveToNext() ? c.getInt(c.getColumnIndex("view_count")) : 0;
        c.close();
        return count;
    }

    @Test
    public void aSearchResultOpensItsPagesAndEachShownWordIsRecorded() throws Exception {
        Host.installIndexes();
        SweepSearchActivity sweep = Robolectric.buildActivity(SweepSearchActivity.class, new Intent(Intent.ACTION_VIEW)).setup().get();
        ((android.widget.EditText) sweep.findViewById(R.id.edit_text)).setText("app");
        // Waits until primary results exist and getState() returns 0, and only then opens a page
        // from the search.
        Host.runUntil(() -> !sweep.getSearchEngine().getPrimaryResults().isEmpty() && sweep.getSearchEngine().getState() == 0);
        WordDescriptionsActivity.startFromSchedule(sweep, 0, "ej_dic", sweep.getStartTime());
        // startFromSchedule only records an intent; the screen is then built from that intent.
        Intent intent = shadowOf(app).getNextStartedActivity();
        WordDescriptionsActivity screen = Robolectric.buildActivity(WordDescriptionsActivity.class, intent).setup().get();
        waitForPage(screen);

        assertEquals(4, screen.wordCount);
        assertEquals("English-Japanese", screen.getSupportActionBar().getTitle().toString());
        String html = page(screen);
        assertTrue(html, html.startsWith("<style") && html.contains("<h1>" + screen.word.wordName + "</h1>"));
        // Showing the first page counts as one view of that word in ej_dic.
        assertEquals(1, viewCount(screen.word.wordCode, "ej_dic"));

        ((android.support.v4.view.ViewPager) screen.findViewById(R.id.word_pager)).setCurrentItem(3);
        Host.runFor(300);
        assertEquals("mame_eiwa", screen.word.dictionaryCode);
        assertEquals(1, viewCount("1", "mame_eiwa"));
    }

    @Test
    public void linksOpenOtherWordsLoginAndRegistrationAndBackReturns() throws Exception {
        Host.installIndexes();
        ActivityController<WordDescriptionsActivity> controller = open(APPLE);
        // The app takes this word link itself and loads je_dic's word in place, which also counts
        // a view for it.
        assertTrue(follow(controller.get(), "http://dic.example/word/je_dic/3/1"));
        waitForPage(controller.get());
        assertTrue(page(controller.get()).contains("<h1>林檎 【りんご】</h1>"));
        assertEquals("je_dic", controller.get().word.dictionaryCode);
        assertEquals(1, viewCount("1", "je_dic"));

        // the page history outlives a rotation
        controller.recreate();
        WordDescriptionsActivity screen = controller.get();
        waitForPage(screen);
        assertTrue(page(screen).contains("<h1>林檎 【りんご】</h1>"));

        // Back returns to the earlier page; showing apple again brings its view count to 2.
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        waitForPage(screen);
        assertTrue(page(screen).contains("<h1>apple</h1>"));
        assertEquals(2, viewCount("1", "ej_dic"));

        // The same link form ending in 0 instead of 1 starts the unit search for je_dic rather
        // than loading a page.
        assertTrue(follow(screen, "http://dic.example/word/je_dic/3/0"));
        Intent unit = shadowOf(app).getNextStartedActivity();
        assertEquals(UnitSearchActivity.class.getName(), unit.getComponent().getClassName());
        assertEquals("je_dic", unit.getStringExtra("DICTIONARY_CODE"));

        // A wiktionary link is loaded into the WebView by URL rather than as fetched HTML.
        assertTrue(follow(screen, "http://en.wiktionary.org/wiki/apple"));
        waitForPage(screen);
        assertEquals("http://en.wiktionary.org/wiki/apple", shadowOf(screen.getWebView()).getLastLoadedUrl());
        // the wiki's own links load in place; another site's page opens in the browser
        assertFalse(follow(screen, "http://en.wiktionary.org/w/index.php?title=apple&action=history"));
        assertTrue(follow(screen, "http://www.example.com/apple"));
        assertEquals("http://www.example.com/apple", shadowOf(app).getNextStartedActivity().getDataString());

        // The login and registration links are read from the page itself, and each starts
        // MopitaBrowserActivity with its server address as EX_URL.
        assertTrue(follow(screen, link(screen, "mopita_login")));
        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals(MopitaBrowserActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("http://login.example/login/", login.getStringExtra("EX_URL"));
        assertTrue(follow(screen, link(screen, "mopita_entry")));
        assertEquals("http://login.example/entry/", shadowOf(app).getNextStartedActivity().getStringExtra("EX_URL"));
    }

    @Test
    public void pagesAreCachedButErrorsAndUnknownWordsAreNot() throws Exception {
        // The first pass, with the server up, shows apple's page and gives word 99 the network
        // error page. After the server stops, apple's page is still shown while word 99 gets the
        // error page again, so the error was not kept. Reloading then fails even for apple, so a
        // reload does not use the stored page.
        open(APPLE);
        WordDescriptionsActivity missing = open(new WordEntry("99", "none", "", "ej_dic", 2)).get();
        assertEquals("file:///android_asset/network_error.html", shadowOf(missing.getWebView()).getLastLoadedUrl());
        Host.runFor(300);
        server.stop();

        WordDescriptionsActivity again = open(APPLE).get();
        assertTrue(page(again).contains("<h1>apple</h1>"));
        WordDescriptionsActivity unknown = open(new WordEntry("99", "none", "", "ej_dic", 2)).get();
        assertEquals("file:///android_asset/network_error.html", shadowOf(unknown.getWebView()).getLastLoadedUrl());

        shadowOf(again).clickMenuItem(R.id.menu_reload);
        waitForPage(again);
        assertEquals("file:///android_asset/network_error.html", shadowOf(again.getWebView()).getLastLoadedUrl());
    }

    @Test
    public void pagesAreAskedForWithTheLoginCookieUntilItIsAWeekOld() throws Exception {
        // 86400000 ms is 24 × 60 × 60 × 1000, one day. A cookie dated six days back is still sent
        // and the page says Logged in; at eight days back it is not sent and the login state
        // becomes LOGOUT.
        long day = 86400000L;
        android.content.SharedPreferences prefs = android.preference.PreferenceManager.getDefaultSharedPreferences(app);
        AppPreferences.setCookie("mopita_session=abc;domain=dic.example;path=/;");
        prefs.edit().putString("MOPITA_STATUS", "NOT_ENTRY_USER").putLong("COOKIE_UPDATE_TIME", System.currentTimeMillis() - 6 * day).commit();
        assertTrue(page(open(new WordEntry("2", "apply", "apply", "ej_dic", 2)).get()).contains("Logged in"));

        prefs.edit().putLong("COOKIE_UPDATE_TIME", System.currentTimeMillis() - 8 * day).commit();
        assertFalse(page(open(APPLE).get()).contains("Logged in"));
        assertEquals(jp.co.velmetia.android.multi_dic.web.LoginState.LOGOUT,
                jp.co.velmetia.android.multi_dic.web.MopitaLoginManager.getLoginState());
    }

    @Test
    public void starAddsAndRemovesTheBookmark() throws Exception {
        WordDescriptionsActivity screen = open(APPLE).get();
        // The star toggles: the first click adds a bookmark with a positive id, and the second
        // removes it, so findIdByWord returns 0.
        shadowOf(screen).clickMenuItem(R.id.menu_bookmark);
        assertTrue(BookmarkManager.getInstance().findIdByWord(APPLE) > 0);
        assertEquals(app.getString(R.string.bookmark_added, "apple"), ShadowToast.getTextOfLatestToast());
        shadowOf(screen).clickMenuItem(R.id.menu_bookmark);
        assertEquals(0, BookmarkManager.getInstance().findIdByWord(APPLE));
        assertEquals(app.getString(R.string.bookmark_deleted, "apple"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void menuSearchesElsewhereAndChangesTheView() throws Exception {
        WordDescriptionsActivity screen = open(APPLE).get();
        shadowOf(screen).clickMenuItem(R.id.menu_google_search);
        Intent google = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, google.getAction());
        assertEquals("http://www.google.co.jp/search?q=apple", google.getDataString());
        // For this English word both the quote search and the example search items are visible;
        // for the Japanese word opened at the end both are hidden.
        assertTrue(visible(screen, R.id.menu_wikiquote_search) && visible(screen, R.id.menu_wwwjdic_example_search));
        shadowOf(screen).clickMenuItem(R.id.menu_wikiquote_search);
        assertEquals("http://en.m.wikiquote.org/w/index.php?search=apple", shadowOf(app).getNextStartedActivity().getDataString());

        // The example search loads in the screen's own WebView rather than starting another
        // activity, so the test waits for that page.
        shadowOf(screen).clickMenuItem(R.id.menu_wwwjdic_example_search);
        waitForPage(screen);
        assertEquals("http://www.csse.monash.edu.au/~jwb/cgi-bin/wwwjdic.cgi?1ZTEapple",
                shadowOf(screen.getWebView()).getLastLoadedUrl());

        // Extra large sets the font to 150 percent. The size is passed to the page by loading a
        // URL that calls expertjs.generateFontSize().
        shadowOf(screen).clickMenuItem(R.id.menu_font_xlarge);
        assertEquals(150, ThemeUtils.getFontSizePercent());
        assertTrue(shadowOf(screen.getWebView()).getLastLoadedUrl().contains("expertjs.generateFontSize()"));

        shadowOf(screen).clickMenuItem(R.id.menu_search_in_page);
        // Search in page hides the tab strip, and cancelMode shows it again.
        assertEquals(android.view.View.INVISIBLE, screen.findViewById(R.id.tabstrip).getVisibility());
        screen.cancelMode();
        assertEquals(android.view.View.VISIBLE, screen.findViewById(R.id.tabstrip).getVisibility());

        shadowOf(screen).clickMenuItem(R.id.menu_fullscreen);
        assertTrue(screen.isFullscreen());
        assertFalse(screen.getSupportActionBar().isShowing());
        // Back leaves fullscreen mode.
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(screen.isFullscreen());

        shadowOf(screen).clickMenuItem(R.id.menu_change_font);
        // The font chooser appears as a fragment tagged "dialog" only after the pause.
        Host.runFor(100);
        assertNotNull(screen.getSupportFragmentManager().findFragmentByTag("dialog"));

        WordDescriptionsActivity japanese = open(new WordEntry("1", "林檎", "りんご", "je_dic", 3)).get();
        assertFalse(visible(japanese, R.id.menu_wikiquote_search) || visible(japanese, R.id.menu_wwwjdic_example_search));
    }

    @Test
    public void aFigureInThePageOpensInItsPopup() throws Exception {
        WordDescriptionsActivity screen = open(APPLE).get();
        // Calls the page's fragmentjs bridge by reflection, as the page's script would, with a
        // figure address. The popup is checked first, and then the test waits until its image view
        // has a drawable.
        Object bridge = shadowOf(screen.getWebView()).getJavascriptInterface("fragmentjs");
        bridge.getClass().getMethod("showImage", String.class)
                .invoke(bridge, "http://dic.example/contents/images/figure/apple.png");
        Host.runFor(300);
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        Host.runUntil(() -> ((ImageView) popup.getContentView().findViewById(R.id.image)).getDrawable() != null);
    }
}
