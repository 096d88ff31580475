/*
 * Robolectric tests of the histories screen, which shows bookmarks and view history on two
 * action-bar tabs. setUp bookmarks three words and writes a view-history row for each, three days
 * apart, before building HistoriesActivity, so every test starts from the same three rows in both
 * lists. Helpers read word names out of each tab's cursor-backed ListView, switch to the history
 * tab, and drive the edit mode's delete action through its callback. The tests then check list
 * order, opening a word, deleting checked rows after the confirm dialog, toggling a bookmark from
 * a history row, and the dictionary filter.
 */
package jp.co.velmetia.android.multi_dic.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import jp.co.velmetia.android.multi_dic.Host;
import jp.co.velmetia.android.multi_dic.R;
import jp.co.velmetia.android.multi_dic.data.manager.BookmarkManager;
import jp.co.velmetia.android.multi_dic.data.manager.HistoryDao;
import jp.co.velmetia.android.multi_dic.search.WordEntry;

@RunWith(RobolectricTestRunner.class)
public class HistoriesJobTest {
    private static final WordEntry APPLE = new WordEntry("1", "apple", "apple", "ej_dic", 2);
    private static final WordEntry RINGO = new WordEntry("1", "林檎", "りんご", "je_dic", 3);
    private static final WordEntry WATER = new WordEntry("10", "water", "water", "ej_dic", 2);
    private final android.app.Application app = RuntimeEnvironment.getApplication();
    private ActivityController<HistoriesActivity> controller;
    private HistoriesActivity screen;

    @Before
    public void setUp() throws Exception {
        // Access times step back three days per word: apple at now, 林檎 at now minus 259,200,000 ms
        // (3 × 86,400,000), and water six days back, so the history tab lists apple, 林檎, water.
        long now = System.currentTimeMillis();
        for (WordEntry word : new WordEntry[] {APPLE, RINGO, WATER}) {
            BookmarkManager.getInstance().insertWord(word);
            Thread.sleep(5); // each bookmark gets its own time
            viewed(word, now);
            now -= 86400000L * 3;
        }
        // The activity is built only after the rows are written, so its first load already sees
        // them; the wait gives that load time to finish.
        controller = Robolectric.buildActivity(HistoriesActivity.class, new Intent(Intent.ACTION_VIEW)).setup();
        screen = controller.get();
        Host.runFor(300);
    }

    /**
     * Writes one view-history row straight through the DAO with a view count of 1 and the given
     * access time; no screen is involved.
     */
    private static void viewed(WordEntry word, long time) {
        ContentValues values = new ContentValues();
        values.put("word_code", word.wordCode);
        values.put("word_name", word.wordName);
        values.put("word_disp", word.wordDisp);
        values.put("dictionary_code", word.dictionaryCode);
        values.put("dictionary_version", word.dictionaryVersion);
        values.put("view_count", 1);
        values.put("access_time", time);
        HistoryDao.getInstance().viewHistoryDao.insertRow(values);
    }

    /**
     * Each adapter item is a Cursor moved to that position, so word_name is read row by row and
     * the result keeps the list's display order.
     */
    private static List<String> words(ListView list) {
        List<String> words = new ArrayList<String>();
        for (int i = 0; i < list.getCount(); i++) {
            Cursor row = (Cursor) list.getItemAtPosition(i);
            words.add(row.getString(row.getColumnIndex("word_name")));
        }
        return words;
    }

    private ListView bookmarks() {
        return screen.getBookmarkFragment().getListView();
    }

    /**
     * Navigation item 1 is the second tab; the wait lets the history fragment load its list before
     * the list is returned.
     */
    private ListView history() throws Exception {
        screen.getSupportActionBar().setSelectedNavigationItem(1);
        Host.runFor(300);
        return screen.getHistoryFragment().getListView();
    }

    /** Presses the action bar's delete item, as the edit mode shows it once a row is checked. */
    private static void pressDelete(android.support.v4.app.Fragment list, com.actionbarsherlock.view.ActionMode mode)
            throws Exception {
        // The callback is a private fragment field read by reflection, so the field name
        // actionModeCallback must match exactly or every delete test fails here.
        java.lang.reflect.Field callback = list.getClass().getDeclaredField("actionModeCallback");
        callback.setAccessible(true);
        // invalidate makes the mode prepare its menu again, so menu_delete can be found before it
        // is handed to onActionItemClicked.
        mode.invalidate();
        ((com.actionbarsherlock.view.ActionMode.Callback) callback.get(list))
                .onActionItemClicked(mode, mode.getMenu().findItem(R.id.menu_delete));
        Host.runFor(100);
    }

    @Test
    public void bothTabsListTheWordsAndATapOpensTheWord() throws Exception {
        assertEquals(2, screen.getSupportActionBar().getTabCount());
        // Bookmarks list newest first: water was inserted last in setUp and apple first, with the
        // sleep keeping their times apart.
        assertEquals("[water, 林檎, apple]", words(bookmarks()).toString());
        ListView history = history();
        assertEquals("[apple, 林檎, water]", words(history).toString());
        Cursor first = (Cursor) history.getItemAtPosition(0);
        // apple's row, viewed at the current time, carries date category 0.
        assertEquals(0, first.getInt(first.getColumnIndex("date_category")));

        // Row 1 of the history tab is 林檎, so the started word screen must receive RINGO as its
        // word extra.
        history.performItemClick(history.getChildAt(1), 1, history.getItemIdAtPosition(1));
        Intent word = shadowOf(app).getNextStartedActivity();
        assertEquals(WordDescriptionsActivity.class.getName(), word.getComponent().getClassName());
        assertEquals(RINGO, word.getParcelableExtra("INTENT_UNIQUE_WORD"));
    }

    @Test
    public void editDeletesExactlyTheCheckedRows() throws Exception {
        ListView list = bookmarks();
        // Edit mode is entered from the options menu and shows the check-all control.
        shadowOf(screen).clickMenuItem(R.id.menu_edit);
        Host.runFor(100);
        assertEquals(View.VISIBLE, screen.checkAll.getVisibility());
        // Position 2 of the bookmark tab is apple, which is why the dialog names apple and the two
        // newer bookmarks remain.
        list.performItemClick(list.getChildAt(2), 2, list.getItemIdAtPosition(2));
        Host.runFor(100);
        assertTrue(list.isItemChecked(2));

        pressDelete(screen.getBookmarkFragment(), screen.getBookmarkFragment().actionMode);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.confirm_delete_bookmark, "apple"), shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.runFor(300);
        assertEquals("[water, 林檎]", words(bookmarks()).toString());
    }

    @Test
    public void aLongPressSelectsAndCheckAllDeletesTheWholeViewHistory() throws Exception {
        ListView list = history();
        // Here selection starts from a long press instead of the edit menu item; check all then
        // checks rows 0 and 2 as well.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, list.getItemIdAtPosition(1));
        Host.runFor(100);
        assertTrue(list.isItemChecked(1));
        screen.checkAll.performClick();
        Host.runFor(100);
        assertTrue(list.isItemChecked(0) && list.isItemChecked(2));

        pressDelete(screen.getHistoryFragment(), screen.getHistoryFragment().actionMode);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // With all three rows checked, the message is formatted with the count 3 instead of a word
        // name.
        assertEquals(app.getString(R.string.confirm_delete_view_histories, 3), shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.runFor(300);
        // Deleting from the history tab empties the view-history table but leaves all three
        // bookmarks.
        assertEquals(0, HistoryDao.getInstance().viewHistoryDao.queryOrdered(null, null, null, null, null).getCount());
        assertEquals(3, words(bookmarks()).size());
    }

    @Test
    public void theStarOfAHistoryRowAddsAndRemovesTheBookmark() throws Exception {
        ListView history = history();
        // Row 0 is apple, bookmarked in setUp, so its star starts checked; each click flips the
        // bookmark, and findIdByWord returns 0 while none exists.
        CheckBox star = (CheckBox) history.getChildAt(0).findViewById(R.id.check_bookmark);
        assertTrue(star.isChecked());
        star.performClick();
        assertEquals(0, BookmarkManager.getInstance().findIdByWord(APPLE));
        star.performClick();
        assertTrue(BookmarkManager.getInstance().findIdByWord(APPLE) > 0);
    }

    @Test
    public void theFilterLimitsBothLists() throws Exception {
        // The option button only records HistoriesOptionActivity as started, so the filter screen
        // is built from that intent here.
        screen.findViewById(R.id.option).performClick();
        Intent options = shadowOf(app).getNextStartedActivity();
        ActivityController<HistoriesOptionActivity> filter = Robolectric.buildActivity(HistoriesOptionActivity.class, options).setup();
        Host.runFor(300);
        ListView list = (ListView) filter.get().findViewById(R.id.check_list);
        for (int i = 0; i < list.getCount(); i++) {
            Cursor row = (Cursor) list.getItemAtPosition(i);
            // Every je_dic row is clicked, which toggles it; afterwards 林檎 is missing from both
            // tabs.
            if ("je_dic".equals(row.getString(row.getColumnIndex("dictionary_code")))) {
                list.performItemClick(null, i, list.getItemIdAtPosition(i));
            }
        }
        // The filter screen is torn down and the histories screen paused and resumed before the
        // lists are read again with the new filter.
        filter.pause().stop().destroy();
        controller.pause().resume();
        Host.runFor(300);
        assertEquals("[water, apple]", words(bookmarks()).toString());
        assertEquals("[apple, water]", words(history()).toString());
    }
}
