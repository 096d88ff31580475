/*
 * Robolectric tests of the dictionary search screens: sweep search across many dictionaries,
 * single-dictionary unit search, and the trace search opened from shared or copied text. Each test
 * starts the server from StandInServer.startDefault() and installs indexes through Host, and
 * tearDown stops the server. The type helper sets the input text, waits until the search engine's
 * state is 0, and reads the candidate words. The search helper presses the search button, waits
 * the same way, and reduces the grouped hits to sorted "dictionary:count" strings. Tests check
 * these results, the pager page shown, saved input history, search settings, target choice and the
 * translate button.
 */
package jp.co.velmetia.android.multi_dic.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.co.velmetia.android.multi_dic.Host;
import jp.co.velmetia.android.multi_dic.R;
import jp.co.velmetia.android.multi_dic.search.SearchGroup;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SearchJobTest {
    /**
     * Started in setUp and stopped in tearDown, so each test gets its own server.
     */
    private StandInServer server;
    private final android.app.Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = StandInServer.startDefault();
        Host.installIndexes();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Runs the activity through its full setup cycle and returns it; the intent decides what the
     * screen opens with.
     */
    private static <T extends TabbedSearchActivity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static SweepSearchActivity sweep() {
        return open(SweepSearchActivity.class, new Intent(Intent.ACTION_VIEW));
    }

    /**
     * The sweep, unit and trace screens all use the edit_text input, so one lookup serves every
     * screen.
     */
    private static EditText field(FragmentActivity screen) {
        return (EditText) screen.findViewById(R.id.edit_text);
    }

    /** Types the text and waits for the candidates page. */
    private static List<String> type(TabbedSearchActivity screen, String text) throws Exception {
        field(screen).setText(text);
        // The wait ends when getState() returns 0; the extra 100 ms lets the results reach the
        // pages before they are read.
        Host.runUntil(() -> screen.getSearchEngine().getState() == 0);
        Host.runFor(100);
        List<String> words = new ArrayList<String>();
        // Candidates are the primary results, one "title:wordName" entry per item in engine order;
        // callers sort them where the order is not fixed.
        for (SearchGroup group : screen.getSearchEngine().getPrimaryResults()) {
            for (jp.co.velmetia.android.multi_dic.search.SavedState item : group.items) {
                words.add(group.title + ":" + item.word.wordName);
            }
        }
        return words;
    }

    /** Presses the search button and returns the hit groups as "dictionary:count". */
    private static List<String> search(TabbedSearchActivity screen) throws Exception {
        screen.findViewById(R.id.btn_search).performClick();
        Host.runUntil(() -> screen.getSearchEngine().getState() == 0);
        Host.runFor(100);
        List<String> groups = new ArrayList<String>();
        for (SearchGroup group : screen.getSearchEngine().getSecondaryResults()) {
            groups.add(group.title + ":" + group.items.size());
        }
        // Sorting makes the assertions independent of group order, e.g. "ej_dic:3" always comes
        // before "mame_eiwa:1".
        Collections.sort(groups);
        return groups;
    }

    @Test
    public void sweepShowsCandidatesWhileTypingAndGroupedHitsOnSearch() throws Exception {
        SweepSearchActivity screen = sweep();
        // Typing alone fills the candidates and shows page 1; only the search button moves the
        // pager to the hit page, 2.
        List<String> candidates = type(screen, "app");
        Collections.sort(candidates);
        assertEquals("[ej_dic:apple, ej_dic:application, ej_dic:apply, mame_eiwa:apple]", candidates.toString());
        assertEquals(1, screen.getViewPager().getCurrentItem());

        assertEquals("[ej_dic:3, mame_eiwa:1, wikipedia_en:3, wikiquote_en:1, wiktionary_en:2]", search(screen).toString());
        assertEquals(2, screen.getViewPager().getCurrentItem());

        // FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>", so the hit
        // page at position 2 is found by that tag.
        ListView hits = (ListView) screen.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + screen.getViewPager().getId() + ":2").getView()
                .findViewById(android.R.id.list);
        ((android.widget.ExpandableListView) hits).expandGroup(0);
        Host.runFor(100);
        hits.performItemClick(hits.getChildAt(1), 1, hits.getItemIdAtPosition(1));
        Intent word = shadowOf(app).getNextStartedActivity();
        assertEquals(WordDescriptionsActivity.class.getName(), word.getComponent().getClassName());
        // The word screen receives the sweep screen's start time as its scheduler id extra.
        assertEquals(screen.getStartTime(), word.getLongExtra("INTENT_SEARCH_SCHEDULER_ID", 0));

        // the web dictionaries get the words as typed, spaces and all
        type(screen, "apple inc");
        assertTrue(search(screen).contains("wikipedia_en:1"));
    }

    @Test
    public void blankTextSearchesNothing() throws Exception {
        SweepSearchActivity screen = sweep();
        // Whitespace-only text gives no candidates and no hits, and the pager stays on page 0.
        assertTrue(type(screen, "   ").isEmpty());
        assertTrue(search(screen).isEmpty());
        assertEquals(0, screen.getViewPager().getCurrentItem());
    }

    @Test
    public void searchModeAndLimitShapeTheHits() throws Exception {
        SweepSearchActivity screen = sweep();
        com.actionbarsherlock.internal.widget.IcsSpinner modes = (com.actionbarsherlock.internal.widget.IcsSpinner)
                screen.findViewById(R.id.spinner_search_option);
        // In the starting mode, "wor" gives 2 ej_dic hits; the exact mode then gives 1 for "word"
        // and the partial mode 7 for "o".
        field(screen).setText("wor");
        assertTrue(search(screen).contains("ej_dic:2"));

        modes.setSelection(3); // exact
        Host.runFor(100);
        // Picking the exact mode stores general search option 1 at once, before any search runs.
        assertEquals(1, AppPreferences.getGeneralSearchOption());
        field(screen).setText("word");
        assertTrue(search(screen).contains("ej_dic:1"));

        modes.setSelection(2); // partial
        Host.runFor(100);
        field(screen).setText("o");
        assertTrue(search(screen).contains("ej_dic:7"));
        // The limit is written straight into the default shared preferences, then a new sweep
        // screen runs the same "o" search, and ej_dic drops from 7 hits to 5.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("SEARCH_LIMIT_COUNT", 0).commit();
        SweepSearchActivity limited = sweep();
        field(limited).setText("o");
        assertTrue(search(limited).contains("ej_dic:5"));
    }

    @Test
    public void searchedWordsAreKeptNewestFirstAndATapSearchesAgain() throws Exception {
        // The controller is kept so the screen can be paused and resumed later.
        org.robolectric.android.controller.ActivityController<SweepSearchActivity> controller =
                Robolectric.buildActivity(SweepSearchActivity.class, new Intent(Intent.ACTION_VIEW)).setup();
        SweepSearchActivity screen = controller.get();
        field(screen).setText("apple");
        search(screen);
        field(screen).setText("water");
        search(screen);
        type(screen, "wor"); // typing alone is not kept

        // the history page reloads when the screen comes back
        controller.pause().resume();
        screen.getViewPager().setCurrentItem(0);
        Host.runFor(300);
        ListView history = (ListView) screen.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + screen.getViewPager().getId() + ":0").getView()
                .findViewById(android.R.id.list);
        // Only the two button searches were kept, newest first, so row 0 is water and row 1 is
        // apple.
        assertEquals(2, history.getCount());
        android.database.Cursor first = (android.database.Cursor) history.getItemAtPosition(0);
        assertEquals("water", first.getString(first.getColumnIndex("name")));

        // Tapping a history row puts its word back in the field and starts a search, which must
        // finish in state 0 with primary results.
        history.performItemClick(history.getChildAt(1), 1, history.getItemIdAtPosition(1));
        assertEquals("apple", field(screen).getText().toString());
        Host.runUntil(() -> screen.getSearchEngine().getState() == 0);
        assertFalse(screen.getSearchEngine().getPrimaryResults().isEmpty());

        // The clear preference is enabled here because searches were kept, and it is disabled once
        // the positive button empties the history.
        MainPreferenceActivity settings = Robolectric.buildActivity(MainPreferenceActivity.class, new Intent()).setup().get();
        android.preference.Preference clear = settings.getPreferenceScreen().findPreference("CLEAR_INPUT_HISTORY");
        assertTrue(clear.isEnabled());
        clear.performClick(settings.getPreferenceScreen());
        Host.runFor(50);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.runFor(50);
        assertFalse(clear.isEnabled());
        screen.getViewPager().setCurrentItem(0);
        history.setAdapter(history.getAdapter());
        Host.runFor(300);
        // Emptiness is checked on the input-history table itself, not on the list.
        assertEquals(0, jp.co.velmetia.android.multi_dic.data.manager.InputHistoryManager.getInstance()
                .historyDao.queryOrdered(null, null, null, null, null).getCount());
    }

    @Test
    public void textFromAnotherAppOrTheClipboardOpensTheTraceSearch() throws Exception {
        // Shared plain text arrives as EXTRA_TEXT of an ACTION_SEND intent aimed at the trace
        // screen; the wait needs both results and state 0.
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "water");
        share.setComponent(new ComponentName(app, FingerTraceSearchActivity.class));
        FingerTraceSearchActivity trace = open(FingerTraceSearchActivity.class, share);
        Host.runUntil(() -> !trace.getSearchEngine().getPrimaryResults().isEmpty() && trace.getSearchEngine().getState() == 0);
        assertEquals("water", field(trace).getText().toString());
        assertEquals("water", trace.getSearchEngine().getPrimaryResults().get(0).items.get(0).word.wordName);

        // The app's own process is reported as foreground through the ActivityManager shadow
        // before the clip changes.
        ActivityManager.RunningAppProcessInfo me = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, null);
        me.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(me));
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // A new clip starts the trace screen with the copied text in EXTRA_WORD_NAME; setting the
        // same text again starts nothing, so the next started activity is null.
        clipboard.setPrimaryClip(ClipData.newPlainText("copied", "orange"));
        Host.runFor(50);
        Intent copied = shadowOf(app).getNextStartedActivity();
        assertEquals(FingerTraceSearchActivity.class.getName(), copied.getComponent().getClassName());
        assertEquals("orange", copied.getStringExtra("EXTRA_WORD_NAME"));
        clipboard.setPrimaryClip(ClipData.newPlainText("copied", "orange"));
        Host.runFor(50);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void sweepTargetsChangeTheNextSearch() throws Exception {
        SweepSearchActivity screen = sweep();
        field(screen).setText("apple");
        assertTrue(search(screen).contains("mame_eiwa:1"));

        // The option button only records SweepSearchOptionActivity as started, so the target
        // screen is built from that intent.
        screen.findViewById(R.id.option).performClick();
        Intent options = shadowOf(app).getNextStartedActivity();
        org.robolectric.android.controller.ActivityController<SweepSearchOptionActivity> targetScreen =
                Robolectric.buildActivity(SweepSearchOptionActivity.class, options).setup();
        SweepSearchOptionActivity targets = targetScreen.get();
        Host.runFor(300);
        ListView list = (ListView) targets.findViewById(R.id.check_list);
        // Keeps the position of the last row whose dictionary_code is mame_eiwa; it stays -1 if
        // there is none.
        int mameEiwa = -1;
        for (int i = 0; i < list.getCount(); i++) {
            android.database.Cursor row = (android.database.Cursor) list.getItemAtPosition(i);
            if ("mame_eiwa".equals(row.getString(row.getColumnIndex("dictionary_code")))) {
                mameEiwa = i;
            }
        }
        // 27 target rows are listed, and mame_eiwa starts checked.
        assertEquals(27, list.getCount());
        assertTrue(list.isItemChecked(mameEiwa));
        // getChildAt takes an index among visible children, so the position is offset by the first
        // visible position; the click unchecks the row.
        list.performItemClick(list.getChildAt(mameEiwa - list.getFirstVisiblePosition()), mameEiwa, list.getItemIdAtPosition(mameEiwa));
        assertFalse(list.isItemChecked(mameEiwa));
        // Once the target screen is torn down, the next search lacks mame_eiwa while ej_dic still
        // hits.
        targetScreen.pause().stop().destroy();

        List<String> hits = search(screen);
        assertFalse(hits.toString(), hits.contains("mame_eiwa:1"));
        assertTrue(hits.contains("ej_dic:1"));
    }

    @Test
    public void unitSearchLooksInOneDictionary() throws Exception {
        // DICTIONARY_CODE picks the one dictionary; its name shows as both the field hint and the
        // action bar title, and candidates come only from je_dic.
        Intent intent = new Intent(app, UnitSearchActivity.class).putExtra("DICTIONARY_CODE", "je_dic");
        UnitSearchActivity unit = open(UnitSearchActivity.class, intent);
        assertEquals("Japanese-English Dictionary", field(unit).getHint().toString());
        assertEquals("Japanese-English Dictionary", unit.getSupportActionBar().getTitle().toString());
        List<String> candidates = type(unit, "ほん");
        Collections.sort(candidates);
        assertEquals("[je_dic:本, je_dic:本棚]", candidates.toString());
    }

    @Test
    public void translateHandsTheTextToTheTranslateAppOrSaysItIsMissing() throws Exception {
        SweepSearchActivity screen = sweep();
        field(screen).setText("apple");
        screen.findViewById(R.id.btn_translate).performClick();
        // The translate button sends the field text as EXTRA_TEXT to the translate app's package.
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals("com.google.android.apps.translate", sent.getComponent().getPackageName());
        assertEquals("apple", sent.getStringExtra(Intent.EXTRA_TEXT));

        // checkActivities(true) makes the shadow application fail starts that resolve to no
        // activity, so the same press now ends in the not-found toast.
        shadowOf(app).checkActivities(true);
        screen.findViewById(R.id.btn_translate).performClick();
        assertEquals(app.getString(R.string.not_found_google_translate_app), ShadowToast.getTextOfLatestToast());
    }
}
