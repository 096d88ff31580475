/*
 * Checks the data layer against the database that the application sets up when it starts: the tags
 * and dictionaries seeded on first start, bookmark lookup by word, the tag filter that bookmarks
 * and view history share, the order of input history, and the removal of old view history on
 * start. Managers and DAOs are reached through their getInstance singletons. Rows are written
 * straight through the DAOs with ContentValues so that each test controls its own data, and
 * viewWord and codes are the helpers for writing a view-history row and for reading dictionary
 * codes back out of a cursor.
 */
package jp.co.velmetia.android.multi_dic.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.co.velmetia.android.multi_dic.app.SmartdicApplication;
import jp.co.velmetia.android.multi_dic.data.manager.BookmarkManager;
import jp.co.velmetia.android.multi_dic.data.manager.DictionaryManager;
import jp.co.velmetia.android.multi_dic.data.manager.HistoryDao;
import jp.co.velmetia.android.multi_dic.data.manager.InputHistoryManager;
import jp.co.velmetia.android.multi_dic.data.manager.TagManager;
import jp.co.velmetia.android.multi_dic.data.model.DictionaryProvider;
import jp.co.velmetia.android.multi_dic.loader.RecentHistoryLoader;
import jp.co.velmetia.android.multi_dic.loader.ViewHistoryLoader;
import jp.co.velmetia.android.multi_dic.search.WordEntry;

@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {
    /**
     * The Robolectric application, which is a SmartdicApplication; the history test casts it so it
     * can run onCreate again.
     */
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
    }


    @Test
    public void firstStartSeedsTagsAndEveryDictionaryInPriorityOrder() {
        TagManager tags = TagManager.getInstance();
        // Seeding fixes the ids: tag 1 has type 1, and the sweep and history default tags get ids
        // 2 and 3, which the other tests use by number.
        assertEquals(1, tags.getById(1).type);
        assertEquals(2, tags.getByName("__defaultsweep__").id);
        assertEquals(3, tags.getByName("__defaulthistory__").id);

        DictionaryManager dictionaries = DictionaryManager.getInstance();
        // Tags 1 and 3 list the same 28 dictionaries in the same priority order; tag 2, the sweep
        // tag, leaves out wwwjdic_example and has 27.
        List<String> all = dictionaries.getDictionaryCodes(1, "priority asc");
        assertEquals(28, all.size());
        assertEquals("aw_dic", all.get(0));
        assertEquals("wwwjdic_example", all.get(27));
        assertEquals(all, dictionaries.getDictionaryCodes(3, "priority asc"));
        List<String> sweep = dictionaries.getDictionaryCodes(2, "priority asc");
        assertEquals(27, sweep.size());
        assertTrue(!sweep.contains("wwwjdic_example"));

        // The provider comes from each dictionary's info: MTI for mame_waei and THIRD_PARTY for
        // wikipedia.
        assertEquals(DictionaryProvider.MTI, dictionaries.getDictionaryByCode("mame_waei").getInfo().getProvider());
        assertEquals(DictionaryProvider.THIRD_PARTY, dictionaries.getDictionaryByCode("wikipedia").getInfo().getProvider());

        // an id with no row, such as a deleted dictionary's, finds nothing, also when asked again
        assertEquals("aw_dic", dictionaries.getDictionaryById(dictionaries.getDictionaryByCode("aw_dic").id).code);
        assertEquals(null, dictionaries.getDictionaryById(9999));
        assertEquals(null, dictionaries.getDictionaryById(9999));
    }

    @Test
    public void bookmarkIsFoundInsertedAndDeletedById() {
        BookmarkManager bookmarks = BookmarkManager.getInstance();
        WordEntry word = new WordEntry("w1", "apple", "appl", "ej_dic", 2);
        // findIdByWord returns 0 when nothing matches.
        assertEquals(0, bookmarks.findIdByWord(word));

        long id = bookmarks.insertWord(word);
        // A word that differs only in its third argument is still found, but one that differs only
        // in its last is not, so the third argument is no part of the match and the last one is.
        assertEquals(id, bookmarks.findIdByWord(new WordEntry("w1", "apple", "other", "ej_dic", 2)));
        assertEquals(0, bookmarks.findIdByWord(new WordEntry("w1", "apple", "appl", "ej_dic", 3)));
        // The bookmark keeps the third argument it was inserted with as wordDisp.
        assertEquals("appl", bookmarks.getById(id).wordEntry.wordDisp);

        long other = bookmarks.insertWord(new WordEntry("w2", "pear", "", "je_dic", 3));
        // deleteByIds returns the number of rows deleted; removing one id leaves the other
        // bookmark findable.
        assertEquals(1, bookmarks.deleteByIds(new long[] { id }));
        assertEquals(0, bookmarks.findIdByWord(word));
        assertEquals(other, bookmarks.findIdByWord(new WordEntry("w2", "pear", "", "je_dic", 3)));
    }

    @Test
    public void bookmarksAndViewHistoryFollowTheTagFilter() {
        BookmarkManager bookmarks = BookmarkManager.getInstance();
        bookmarks.insertWord(new WordEntry("w1", "apple", "", "ej_dic", 2));
        bookmarks.insertWord(new WordEntry("w2", "ringo", "", "je_dic", 3));
        viewWord("w1", "apple", "ej_dic", System.currentTimeMillis());
        viewWord("w2", "ringo", "je_dic", System.currentTimeMillis());

        // A new tag is inserted under the name ej_dic, and ej_dic's link to tag 3 is deleted. The
        // asserts below expect tag 1 to keep both entries, the new tag to select only ej_dic and
        // tag 3 only je_dic, for bookmarks and view history alike.
        long oneDictionary = AppDatabase.getInstance().getTagDao().insertTag("ej_dic", 0, null);
        AppDatabase.getInstance().getDictionaryTagDao().deleteWhere("tag_id = 3 and dictionary_code = ?",
                new String[] { "ej_dic" });

        assertEquals(2, codes(bookmarks.queryBookmarks(1, "_id", null)).size());
        assertEquals(Arrays.asList("ej_dic"), codes(bookmarks.queryBookmarks(oneDictionary, "_id", null)));
        assertEquals(Arrays.asList("je_dic"), codes(bookmarks.queryBookmarks(3, "_id", null)));

        // ViewHistoryLoader takes the same tag id and order as queryBookmarks and applies the same
        // filter.
        assertEquals(2, codes(new ViewHistoryLoader(context, 1, "_id", null).query()).size());
        assertEquals(Arrays.asList("ej_dic"), codes(new ViewHistoryLoader(context, oneDictionary, "_id", null).query()));
        assertEquals(Arrays.asList("je_dic"), codes(new ViewHistoryLoader(context, 3, "_id", null).query()));
    }

    @Test
    public void inputHistoryIsReadBackNewestFirst() {
        ContentValues values = new ContentValues();
        values.put("name", "old");
        values.put("time", 1000L);
        // Rows go in oldest first, so getting new before old back shows the loader orders newest
        // first rather than by insertion.
        InputHistoryManager.getInstance().historyDao.insertRow(values);
        values.put("name", "new");
        values.put("time", 2000L);
        InputHistoryManager.getInstance().historyDao.insertRow(values);

        Cursor cursor = new RecentHistoryLoader(context).query();
        List<String> names = new ArrayList<String>();
        while (cursor.moveToNext()) {
            names.add(cursor.getString(cursor.getColumnIndex("name")));
        }
        cursor.close();
        assertEquals(Arrays.asList("new", "old"), names);
    }

    @Test
    public void startDeletesViewHistoryOlderThanSeventyDays() {
        long day = 86400000L;
        // The two times fall either side of the seventy-day limit: the row that is 71 days old
        // must go and the one that is 69 days old must stay.
        viewWord("w1", "old", "ej_dic", System.currentTimeMillis() - 71 * day);
        viewWord("w2", "recent", "ej_dic", System.currentTimeMillis() - 69 * day);

        ((SmartdicApplication) context).onCreate();

        // By this point onCreate has run again after the rows were written, since the cleanup
        // happens when the app starts; the check reads the whole table in the DAO's order.
        Cursor cursor = HistoryDao.getInstance().viewHistoryDao.queryOrdered(null, null, null, null, null);
        List<String> names = new ArrayList<String>();
        while (cursor.moveToNext()) {
            names.add(cursor.getString(cursor.getColumnIndex("word_name")));
        }
        cursor.close();
        assertEquals(Arrays.asList("recent"), names);
    }

    /**
     * Writes one view-history row with version 1 and view count 1; only the word code, name,
     * dictionary and access time vary.
     */
    private static void viewWord(String code, String name, String dictionary, long time) {
        ContentValues values = new ContentValues();
        values.put("word_code", code);
        values.put("word_name", name);
        values.put("dictionary_code", dictionary);
        values.put("dictionary_version", 1);
        values.put("view_count", 1);
        values.put("access_time", time);
        HistoryDao.getInstance().viewHistoryDao.insertRow(values);
    }

    /**
     * Reads the cursor to its end into a list of dictionary codes and closes it, so every caller
     * must pass a new cursor.
     */
    private static List<String> codes(Cursor cursor) {
        List<String> codes = new ArrayList<String>();
        while (cursor.moveToNext()) {
            codes.add(cursor.getString(cursor.getColumnIndex("dictionary_code")));
        }
        cursor.close();
        return codes;
    }

}
