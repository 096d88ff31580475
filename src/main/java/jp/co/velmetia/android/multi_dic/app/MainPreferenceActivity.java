/*
 * Shows and edits the app preferences from the pref XML, keeping several summaries in step with
 * stored values. onCreate loads the preference screen, which must happen before any findPreference
 * lookup, then binds the color preference to an ApplyConfirmListener and fills in summaries. While
 * the activity is resumed it listens for shared-preference changes to refresh the word-format
 * summary. restartApplication sets the reboot flag, broadcasts a clear-stack intent and relaunches
 * the app's launch activity.
 */
package jp.co.velmetia.android.multi_dic.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.KeyEvent;

import com.actionbarsherlock.app.SherlockPreferenceActivity;
import com.actionbarsherlock.view.MenuItem;

import jp.co.velmetia.android.multi_dic.R;
import jp.co.velmetia.android.multi_dic.util.MenuKeyHandler;
import jp.co.velmetia.android.multi_dic.view.InputHistoryClearDialogPreference;

/**
 * This class displays and edits the application preferences.
 */
public class MainPreferenceActivity extends SherlockPreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
    ThemeColor themeColor;
    
    /**
     * Shorthand for reading a string resource through the given activity.
     */
    static String getResourceString(MainPreferenceActivity activity, int resId) {
        return activity.getResources().getString(resId);
    }

    public static void start(Activity c) {
        final Intent intent = new Intent(c, MainPreferenceActivity.class);
        intent.setAction(Intent.ACTION_VIEW);
        c.startActivity(intent);
    }
    
    /**
     * Sets the reboot flag first, sends the "clear" broadcast with the ClearStack type, then
     * starts the package's launch intent; FLAG_ACTIVITY_CLEAR_TOP clears activities above the
     * launch activity if it is already running in the task.
     */
    static void restartApplication(MainPreferenceActivity activity) {
        AppPreferences.setReboot(true);
        // clear the activity stack, then relaunch the app
        Intent intent = new Intent("clear");
        intent.setType("content://jp.co.velmetia.android.multi_dic.stack.ClearStack");
        activity.sendBroadcast(intent);
        String packageName = activity.getBaseContext().getPackageName();
        Intent launchIntent = activity.getBaseContext().getPackageManager()
                .getLaunchIntentForPackage(packageName);
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(launchIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(ThemeUtils.getThemeResource(ThemeVariant.DEFAULT));
        super.onCreate(savedInstanceState);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        // Loads the preference hierarchy; every findPreference call below depends on it.
        this.addPreferencesFromResource(R.xml.pref);
        ThemeUtils.applyActionBarStyle(this, BottomLineMode.WITHOUT_BOTTOM_LINE);
        
        // apply themes
        PreferenceBinding themeBinding = new ColorSchemePreference(this);
        ListPreference pref = (ListPreference) getPreferenceScreen().findPreference("APPEARANCE_COLOR");
        // The summary shows the label of the chosen entry rather than its stored value.
        pref.setSummary(pref.getEntry());
        // Changes go through ApplyConfirmListener, which is given the key, the binding and the
        // preference itself.
        pref.setOnPreferenceChangeListener(new ApplyConfirmListener(this, "APPEARANCE_COLOR", themeBinding, pref));
        // Passes the stored value to the binding so it reflects the current choice when the screen
        // opens.
        themeBinding.select(pref.getValue());

        // summarize
        ListPreference wordFormatPref = (ListPreference) getPreferenceScreen().findPreference("APPEARANCE_UNIQUE_WORD_FORMAT");
        wordFormatPref.setSummary(wordFormatPref.getEntry());

        // shrink the title text
        Preference autoImePref = getPreferenceScreen().findPreference("AUTO_LAUNCH_IME");
        SpannableString title = new SpannableString(autoImePref.getTitle().toString());
        // A RelativeSizeSpan of 0.9 spanning the whole title, from 0 to its length, draws it at 90
        // percent of normal size.
        title.setSpan(new RelativeSizeSpan(0.9f), 0, title.length(), 0);
        autoImePref.setTitle(title);
        
        // set summary to count of search limit
        Preference countPreference = getPreferenceScreen().findPreference("SEARCH_LIMIT_COUNT");
        // With a search limit of 100 the summary reads "100" followed by the
        // search_limit_count_suffix string.
        String searchLimitSummary = Integer.toString(AppPreferences.getSearchLimit()) 
                + getResources().getString(R.string.search_limit_count_suffix);
        countPreference.setSummary(searchLimitSummary);
        
        final InputHistoryClearDialogPreference clearPref = (InputHistoryClearDialogPreference) 
                getPreferenceScreen().findPreference("CLEAR_INPUT_HISTORY");
        // Lets the clear-history preference set its own enabled state when the screen opens.
        clearPref.updateEnabled();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return MenuKeyHandler.handleMenuKey(this, keyCode, event) ? true : super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        int itemId = item.getItemId();
        switch(itemId) {
            case android.R.id.home: {
                finish();
                return true;
            }
            default: result = super.onOptionsItemSelected(item); break;
        }
        return result;
    }

    @Override
    protected void onPause() {
        // The listener is registered only between onResume and onPause, so no change callbacks
        // arrive while the screen is in the background.
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences preference, String key) {
        // Only the word-format key is handled; its summary is refreshed so it shows the newly
        // chosen entry.
        if (key.equals("APPEARANCE_UNIQUE_WORD_FORMAT")) {
            ListPreference wordFormatPref = (ListPreference) getPreferenceScreen().findPreference("APPEARANCE_UNIQUE_WORD_FORMAT");
            wordFormatPref.setSummary(wordFormatPref.getEntry());
        }
    }
    
    /**
     * True when the user has opted out of analytics tracking.
     */
    private boolean optedOut;
    
    @Override
    protected void onStart() {
    	super.onStart();
        // The opt-out flag is read once here and kept, so onStop makes the same choice even if the
        // preference changed meanwhile.
        optedOut = AppPreferences.isGoogleAnalyticsOptout();
    	if (!optedOut) {
    		com.b.a.a.a.p.a((Context) this).a(this);
    	}
    }
    
    @Override
    protected void onStop() {
    	super.onStop();
    	if (!optedOut) {
    		com.b.a.a.a.p.a((Context) this).a();
    	}
    }
}
