/*
 * Hosts a TagDictionaryFragment for the "__defaulthistory__" tag as the activity's whole content,
 * with the default theme and an up button that simply finishes the activity.
 */
package jp.co.velmetia.android.multi_dic.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.actionbarsherlock.view.MenuItem;

import jp.co.velmetia.android.multi_dic.util.MenuKeyHandler;

/**
 * Shows the default history tag in a {@link TagDictionaryFragment}.
 */
public class HistoriesOptionActivity extends AnalyticsActivity {

    public static void start(Activity c) {
        final Intent intent = new Intent(c, HistoriesOptionActivity.class);
        intent.setAction(Intent.ACTION_VIEW);
        c.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(ThemeUtils.getThemeResource(ThemeVariant.DEFAULT));
        super.onCreate(savedInstanceState);
        ThemeUtils.applyActionBarStyle(this, BottomLineMode.WITHOUT_BOTTOM_LINE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);

        // The fragment is added only on a first start; after recreation the fragment manager
        // restores the one already added, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            TagDictionaryFragment fragment = TagDictionaryFragment.newInstance("__defaulthistory__", null);
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // MenuKeyHandler gets first refusal of key-up events; otherwise the default handling runs.
        return MenuKeyHandler.handleMenuKey(this, keyCode, event) ? true : super.onKeyUp(keyCode, event);
    }

	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        switch(item.getItemId()) {
            // Up closes this screen rather than navigating to a parent.
            case android.R.id.home: finish(); result = true; break;
            default: result = super.onOptionsItemSelected(item); break;
        }
        return result;
    }


}
