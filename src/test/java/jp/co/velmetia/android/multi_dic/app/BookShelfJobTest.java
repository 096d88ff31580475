/*
 * Drives the book shelf screen through index checks, index updates and book cards, with a server
 * from StandInServer started for each test. Each test builds a BookShelfActivity and clicks its
 * menu or buttons; because Robolectric only records started services, runStartedService then runs
 * IndexUpdateService by hand on the recorded intent. checkAndUpdate chains the check, the confirm
 * dialog and a second service run. The tests then read preferences, files under the databases
 * path, the notification with id 777 and lookups made through DictionaryRegistry. drawnClear
 * compares one drawn cover pixel with the cover bitmap's own pixel to tell faded books from
 * unfaded ones.
 */
package jp.co.velmetia.android.multi_dic.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import jp.co.velmetia.android.multi_dic.Host;
import jp.co.velmetia.android.multi_dic.R;
import jp.co.velmetia.android.multi_dic.adapter.ShelfViewHolder;
import jp.co.velmetia.android.multi_dic.data.dao.DictionaryDao;
import jp.co.velmetia.android.multi_dic.data.manager.DictionaryManager;
import jp.co.velmetia.android.multi_dic.index.IndexUpdateService;
import jp.co.velmetia.android.multi_dic.search.SavedState;
import jp.co.velmetia.android.multi_dic.search.SearchOptions;
import jp.co.velmetia.android.multi_dic.search.dictionary.DictionaryRegistry;
import jp.co.velmetia.android.multi_dic.util.CoverImageLoader;
import jp.co.velmetia.android.multi_dic.view.ShelvesView;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class BookShelfJobTest {
    /**
     * Started before each test and stopped after it; unreachableServerFailsTheCheck also stops it
     * early so that the check cannot reach it.
     */
    private StandInServer server;
    private BookShelfActivity shelf;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.startDefault();
        // setup() takes the activity through create, start, post-create, resume and visible, so
        // the menu, the buttons and the shelf grid exist before any test clicks them.
        shelf = Robolectric.buildActivity(BookShelfActivity.class, new Intent()).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    /** Runs the index service on the intent the app last started, as the system would. */
    private void runStartedService() throws Exception {
        // getNextStartedService removes and returns the oldest recorded service intent. If none
        // was recorded, the next line throws, so each call must follow an action that starts the
        // service.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(IndexUpdateService.class.getName(), intent.getComponent().getClassName());
        // create() followed by handleIntent() runs the service's onHandleIntent on the test
        // thread, in place of the worker thread an IntentService would use.
        Robolectric.buildIntentService(IndexUpdateService.class, intent).create().handleIntent();
        Host.runFor(200);
    }

    @Test
    public void checkFromTheMenuCountsTheDictionariesToUpdate() throws Exception {
        shadowOf(shelf).clickMenuItem(R.id.menu_confirm_update);
        runStartedService();
        // The same count of 21 is what updateStopsOnTooLittleSpaceAndOnABadArchive expects to be
        // left after an update that fails.
        assertEquals("21", shelf.updateNumIndicator.getText().toString());
        assertEquals(View.VISIBLE, shelf.updateNumIndicator.getVisibility());
        assertTrue(shelf.updateBalloon.isShowing());
        // 32 characters is the length of an MD5 digest written in hex, so the check stored a whole
        // digest for ej_dic.
        assertEquals(32, AppPreferences.getIndexMd5Base("ej_dic").length());
        assertEquals("http://index.example/db/", AppPreferences.getIndexBaseUrl());
    }

    /**
     * Runs the service twice: once for the check the menu starts, and once for the update started
     * after the confirm dialog's positive button is pressed. AlertDialog buttons deliver their
     * click through a handler message, so the looper must idle first; without that, the update
     * would not have been started when getNextStartedService is called.
     */
    private void checkAndUpdate() throws Exception {
        shadowOf(shelf).clickMenuItem(R.id.menu_confirm_update);
        runStartedService();
        shelf.updateButton.performClick();
        Host.runFor(50);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        runStartedService();
    }

    /**
     * Builds the query that the lookups in these tests run against a single dictionary, with
     * option 2 and a limit of 10.
     */
    private static SearchOptions prefixSearch(String code, String text) {
        SearchOptions word = new SearchOptions();
        word.dictionaryCode = code;
        word.keyword = text;
        word.option = 2;
        word.limit = 10;
        return word;
    }

    /** Whether the shelf draws the book's cover in the cover's own colour (not faded), once its fade-in is over. */
    private boolean drawnClear(String code) throws Exception {
        // Finds the book's adapter position by reading each cursor row into a dictionary record
        // and comparing its code.
        ShelvesView books = (ShelvesView) shelf.findViewById(R.id.grid_bookshelf);
        int position = 0;
        while (!code.equals(DictionaryDao.fromCursor((Cursor) books.getItemAtPosition(position)).code)) {
            position++;
        }
        // Scrolling to the book makes its row a child of the grid; the child index used below is
        // the position minus the first visible position.
        books.setSelection(position);
        Host.runFor(300);
        ImageView cover = ((ShelfViewHolder) books.getChildAt(position - books.getFirstVisiblePosition()).getTag()).coverView;
        // This first draw is thrown away. It starts the cover's fade-in, and the frame that is
        // compared is drawn after the pause that follows.
        cover.draw(new Canvas(Bitmap.createBitmap(cover.getWidth(), cover.getHeight(), Bitmap.Config.ARGB_8888)));
        Host.runFor(300);
        Bitmap drawn = Bitmap.createBitmap(cover.getWidth(), cover.getHeight(), Bitmap.Config.ARGB_8888);
        cover.draw(new Canvas(drawn));
        Bitmap own = CoverImageLoader.getCoverDrawable(code, null).getBitmap();
        // Compares one pixel: the middle column, two rows above the bottom, in both the drawn view
        // and the source bitmap. For a 100 by 140 view that is pixel (50, 138). Equal colours mean
        // the cover is shown unfaded.
        return drawn.getPixel(cover.getWidth() / 2, cover.getHeight() - 2) == own.getPixel(own.getWidth() / 2, own.getHeight() - 2);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void updateInstallsTheIndexesAndTheirWordsAreFound() throws Exception {
        // Before any update, the two books checked here are already drawn clear while ej_dic is
        // still faded; the last assert of the test shows that the update clears it.
        assertTrue(drawnClear("wikipedia_en") && drawnClear("wwwjdic_example"));
        assertFalse(drawnClear("ej_dic"));

        // an earlier download of the first dictionary stopped part way: it resumes from there
        File databases = new File(AppPreferences.getDatabasesPath());
        databases.mkdirs();
        // Only the first 100 bytes of the archive are written under the .tmp name, as if a
        // download had been cut off. The update must still end with a complete aw_dic_index.db.
        byte[] archive = Files.readAllBytes(new File("target/stand-in/aw_dic_index.db.lzma").toPath());
        Files.write(new File(databases, "aw_dic_index.db.lzma.tmp").toPath(), Arrays.copyOf(archive, 100));

        checkAndUpdate();

        // A full update leaves nothing counted as needing an update, moves ej_dic to state 1 and
        // hides the indicator.
        assertEquals(0, AppPreferences.getNumOfRequireUpdateIndexDatabase());
        assertEquals(1, DictionaryManager.getInstance().getDictionaryByCode("ej_dic").state);
        assertEquals(View.INVISIBLE, shelf.updateNumIndicator.getVisibility());
        assertTrue(new File(databases, "je_dic_index.db").isFile());
        assertTrue(new File(databases, "aw_dic_index.db").isFile());
        // je_dic's archive is gone once its .db file exists.
        assertFalse(new File(databases, "je_dic_index.db.lzma").exists());
        // no downloaded archive is left open
        for (File open : new File("/proc/self/fd").listFiles()) {
            // exists() follows the link, so a descriptor whose file has been deleted reads as the
            // empty string and passes.
            String target = open.exists() ? Files.readSymbolicLink(open.toPath()).toString() : "";
            assertFalse(target, target.contains(".lzma"));
        }
        NotificationManager notices = (NotificationManager) shelf.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(shelf.getString(R.string.completed_to_update_index_database),
                shadowOf(shadowOf(notices).getNotification(777)).getContentText());

        // The kana prefix search runs through the newly installed je_dic index and must find the
        // kanji headword first.
        SavedState found = DictionaryRegistry.getInstance().lookup(prefixSearch("je_dic", "りんご")).items.get(0);
        assertEquals("林檎", found.word.wordName);
        assertTrue(drawnClear("ej_dic"));
    }

    @Test
    public void storageRemountTellsTheShelfAndClosesTheIndexes() throws Exception {
        checkAndUpdate();
        assertFalse(DictionaryRegistry.getInstance().lookup(prefixSearch("ej_dic", "app")).items.isEmpty());
        // Deletes the index file while the database built on it is still open.
        new File(AppPreferences.getDatabasesPath(), "ej_dic_index.db").delete();
        // still open: the deleted file is read through the open database
        assertTrue(DictionaryRegistry.getInstance().lookup(prefixSearch("ej_dic", "app")).items.size() > 0);

        // Clearing the recorded broadcasts first means the check at the end sees only those sent
        // because of the two storage changes below.
        shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
        Host.setStorage(Environment.MEDIA_REMOVED, Intent.ACTION_MEDIA_REMOVED);
        // closed when the card goes, so no lookup reads through the vanished storage
        assertTrue(DictionaryRegistry.getInstance().lookup(prefixSearch("ej_dic", "app")).items.isEmpty());
        Host.setStorage(Environment.MEDIA_MOUNTED, Intent.ACTION_MEDIA_MOUNTED);

        // Keeps only broadcasts addressed to every dictionary ("ALL"). Their storage flags must
        // read false for the removal and then true for the mount, in that order and with nothing
        // else.
        java.util.List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        java.util.List<Boolean> all = new java.util.ArrayList<Boolean>();
        for (Intent intent : sent) {
            if ("ALL".equals(intent.getStringExtra("EXTRA_DICTIONARY_CODE"))) {
                all.add(intent.getBooleanExtra("EXTRA_STORAGE_ENABLE", false));
            }
        }
        assertEquals(Arrays.asList(false, true), all);
        // closed on mount, so the missing file is noticed
        assertTrue(DictionaryRegistry.getInstance().lookup(prefixSearch("ej_dic", "app")).items.isEmpty());
    }

    @Test
    public void updateStopsOnTooLittleSpaceAndOnABadArchive() throws Exception {
        // With this storage setting the update stops early: the notice starts with the space
        // message and aw_dic stays at state 0.
        Host.mountStorage(1);
        checkAndUpdate();
        NotificationManager notices = (NotificationManager) shelf.getSystemService(Context.NOTIFICATION_SERVICE);
        String text = shadowOf(shadowOf(notices).getNotification(777)).getContentText().toString();
        assertTrue(text, text.startsWith("Not enough free storage"));
        assertEquals(0, DictionaryManager.getInstance().getDictionaryByCode("aw_dic").state);

        Host.mountStorage(100000);
        // After aw_dic's stored hash is replaced, the second attempt must end with the failure
        // notice, no leftover .tmp file, no ej_dic index and all 21 dictionaries still pending.
        android.preference.PreferenceManager.getDefaultSharedPreferences(shelf).edit()
                .putString("INDEX_CMD5_BASE_aw_dic", "00000000000000000000000000000000").commit();
        // The check from the first attempt is not repeated; only the update runs again, through
        // the button and the confirm dialog.
        shelf.updateButton.performClick();
        Host.runFor(50);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        runStartedService();
        assertEquals(shelf.getString(R.string.failed_to_update_index_database),
                shadowOf(shadowOf(notices).getNotification(777)).getContentText());
        File databases = new File(AppPreferences.getDatabasesPath());
        assertFalse(new File(databases, "aw_dic_index.db.lzma.tmp").exists());
        assertFalse(new File(databases, "ej_dic_index.db").exists());
        assertEquals(21, AppPreferences.getNumOfRequireUpdateIndexDatabase());
    }

    @Test
    public void aBookOpensItsCardAndTheCardSearchesThatDictionary() throws Exception {
        jp.co.velmetia.android.multi_dic.view.ShelvesView books =
                (jp.co.velmetia.android.multi_dic.view.ShelvesView) shelf.findViewById(R.id.grid_bookshelf);
        Host.runFor(200);
        // Position 1 holds ej_dic, as the card's title shows. The click passes the child view, the
        // position and the row id, as a tap on the grid would.
        books.performItemClick(books.getChildAt(1), 1, books.getItemIdAtPosition(1));
        android.widget.PopupWindow card = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View content = card.getContentView();
        assertEquals("English-Japanese Dictionary", ((android.widget.TextView) content.findViewById(R.id.title_dictionary)).getText().toString());
        assertEquals("Dictionary Editorial Team", ((android.widget.TextView) content.findViewById(R.id.author)).getText().toString());
        assertEquals("about 60,000 words", ((android.widget.TextView) content.findViewById(R.id.word_count)).getText().toString());

        content.findViewById(R.id.search).performClick();
        // The card's search button starts the per-dictionary search screen with the book's code as
        // DICTIONARY_CODE.
        Intent unit = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(UnitSearchActivity.class.getName(), unit.getComponent().getClassName());
        assertEquals("ej_dic", unit.getStringExtra("DICTIONARY_CODE"));

        // the constitution is read from its first article
        books.setSelection(16);
        Host.runFor(100);
        // Position 16 may be off screen, so it is scrolled to first and its child is found
        // relative to the first visible position.
        books.performItemClick(books.getChildAt(16 - books.getFirstVisiblePosition()), 16, books.getItemIdAtPosition(16));
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.search).performClick();
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WordDescriptionsActivity.class.getName(), page.getComponent().getClassName());
        jp.co.velmetia.android.multi_dic.search.WordEntry word = page.getParcelableExtra("INTENT_UNIQUE_WORD");
        assertEquals("jp_kenpou", word.dictionaryCode);
        assertEquals("1", word.wordCode);

        // a shelf made in code has no shelf image: it lays out and draws without shelves
        ShelvesView plain = new ShelvesView(shelf);
        // Measured and laid out by hand at 720 by 1280 because it is never attached to a window;
        // the test only requires that drawing does not throw.
        plain.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        plain.layout(0, 0, 720, 1280);
        plain.draw(new Canvas(Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void menuOpensTheOtherScreens() {
        // The two arrays are parallel: the menu item at index i must start the screen at index i.
        // Each intent is read straight after its click, so the recorded activities are taken in
        // order.
        int[] items = {R.id.menu_search, R.id.menu_histories, R.id.menu_preferences, R.id.menu_help, R.id.menu_about};
        Class<?>[] screens = {SweepSearchActivity.class, HistoriesActivity.class, MainPreferenceActivity.class,
                HelpActivity.class, AboutActivity.class};
        for (int i = 0; i < items.length; i++) {
            shadowOf(shelf).clickMenuItem(items[i]);
            assertEquals(screens[i].getName(),
                    shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void unreachableServerFailsTheCheck() throws Exception {
        // With the server stopped the check fails: a toast with the failure text is shown and the
        // update button stays visible.
        server.stop();
        shadowOf(shelf).clickMenuItem(R.id.menu_confirm_update);
        runStartedService();
        assertEquals(shelf.getString(R.string.failed_to_update_index_info),
                org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, shelf.updateButton.getVisibility());
    }
}
