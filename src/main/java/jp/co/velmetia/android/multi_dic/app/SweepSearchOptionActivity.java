/*
 * Shows the sweep search options as a TagDictionaryFragment for the "__defaultsweep__" tag,
 * filtered to dictionaries with support_search_option above 0. The caller may pass a search
 * scheduler id. When that id is non-zero, the cached SearchEngine is acquired in onCreate, closed
 * on each pause and released in onDestroy, so acquire and release stay balanced.
 */
package jp.co.velmetia.android.multi_dic.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;

import com.actionbarsherlock.view.MenuItem;

import jp.co.velmetia.android.multi_dic.search.SearchCache;
import jp.co.velmetia.android.multi_dic.search.SearchEngine;
import jp.co.velmetia.android.multi_dic.util.MenuKeyHandler;

public class SweepSearchOptionActivity extends AnalyticsActivity {
    private long searchSchedulerId;
    private SearchEngine searchEngine;

    /**
     * A searchSchedulerId of 0 means no engine is acquired.
     */
    public static void launch(Activity activity, long searchSchedulerId) {
        Intent intent = new Intent(activity, SweepSearchOptionActivity.class);
        intent.setAction(Intent.ACTION_VIEW);
        intent.putExtra("INTENT_SEARCH_SCHEDULER_ID",
                searchSchedulerId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(ThemeUtils.getThemeResource(ThemeVariant.DEFAULT));
        super.onCreate(savedInstanceState);

        ThemeUtils
                .applyActionBarStyle(this, BottomLineMode.WITHOUT_BOTTOM_LINE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);

        Intent intent = getIntent();
        // The fragment is added only on first creation; after recreation the fragment manager
        // restores it, so adding it again would duplicate it.
        if (savedInstanceState == null) {
            FragmentManager fm = getSupportFragmentManager();
            TagDictionaryFragment f =
                    TagDictionaryFragment.newInstance(
                            "__defaultsweep__",
                            "support_search_option > 0");
            fm.beginTransaction().add(android.R.id.content, f).commit();
        }

        searchSchedulerId =
                intent.getLongExtra("INTENT_SEARCH_SCHEDULER_ID", 0L);

        if (searchSchedulerId != 0) {
            searchEngine = SearchCache.acquire(searchSchedulerId);
        }
    }

    @Override
    protected void onDestroy() {
        if (searchSchedulerId != 0) {
            // Uses the same non-zero check as the acquire in onCreate, keeping each acquire
            // matched by one release.
            SearchCache.release(searchSchedulerId);
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return MenuKeyHandler.handleMenuKey(this, keyCode, event)
                || super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean processed = true;
        switch (item.getItemId()) {
        // The home (up) button simply closes this screen.
        case android.R.id.home:
            finish();
            break;
        default:
            processed = super.onOptionsItemSelected(item);
        }
        return processed;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Null when no scheduler id was passed. The engine is closed on each pause but released
        // only in onDestroy.
        if (searchEngine != null) {
            searchEngine.close();
        }
    }

}
