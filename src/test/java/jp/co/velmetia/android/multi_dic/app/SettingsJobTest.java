/*
 * Robolectric tests of the settings screen's colour scheme preference and of the font download
 * flow. Colour tests pick a scheme in the list dialog and then either confirm, which finishes
 * settings, broadcasts "clear" and relaunches the top screen, or cancel, which restores the old
 * value. Font tests open the font page through a word page's font dialog, call the page's script
 * bridge by reflection, and run the started FontDownloadService on the test thread. They then
 * check the stored file, the toasts, the CSS font families and the reloaded word page. Each test
 * gets a server from StandInServer.startDefault(), which tearDown stops.
 */
package jp.co.velmetia.android.multi_dic.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.preference.ListPreference;
import android.preference.PreferenceScreen;
import android.webkit.WebView;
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

import java.io.File;

import jp.co.velmetia.android.multi_dic.Host;
import jp.co.velmetia.android.multi_dic.R;
import jp.co.velmetia.android.multi_dic.font.FontDownloadService;
import jp.co.velmetia.android.multi_dic.search.WordEntry;
import jp.co.velmetia.android.multi_dic.view.SearchTopActivity;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SettingsJobTest {
    /**
     * download() and downloaded() both pass this URL to the bridge, and its file name ipagp.ttf is
     * the file expected under the fonts path.
     */
    private static final String FONT_URL = "http://dic.example/fonts/ipagp.ttf";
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

    /**
     * Used right after a step that opens a dialog; the cast assumes the newest dialog is an
     * AlertDialog.
     */
    private static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void aNewColourSchemeAsksAndRestartsTheAppWithoutTheSplash() throws Exception {
        MainPreferenceActivity settings = Robolectric.buildActivity(MainPreferenceActivity.class, new Intent()).setup().get();
        PreferenceScreen screen = settings.getPreferenceScreen();
        // Every listed key must resolve to a preference on the main screen.
        for (String key : new String[] {"APPEARANCE_COLOR", "APPEARANCE_UNIQUE_WORD_FORMAT", "AUTO_LAUNCH_IME",
                "SEARCH_LIMIT_COUNT", "CLEAR_INPUT_HISTORY", "GOOGLE_ANALYTICS_OPTOUT", "CONFIRM_OF_UPDATING_INDEX"}) {
            assertNotNull(key, screen.findPreference(key));
        }
        // The limit summary reads "30 results", and the clear item is disabled because no input
        // history exists yet.
        assertEquals("30 results", screen.findPreference("SEARCH_LIMIT_COUNT").getSummary().toString());
        assertFalse(screen.findPreference("CLEAR_INPUT_HISTORY").isEnabled());

        ListPreference colour = (ListPreference) screen.findPreference("APPEARANCE_COLOR");
        colour.performClick(screen);
        Host.runFor(50);
        ListView choices = latestDialog().getListView();
        // The colour list offers 7 schemes; item 1 is BLUE and is stored before the restart
        // question appears.
        assertEquals(7, choices.getCount());
        shadowOf(latestDialog()).clickOnItem(1);
        Host.runFor(50);
        assertEquals(ThemeColor.BLUE, AppPreferences.getAppearanceColor());
        AlertDialog restart = latestDialog();
        assertEquals(app.getString(R.string.appearance_apply_format), shadowOf(restart).getTitle().toString());
        restart.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.runFor(50);

        // Confirming finishes settings, sends a broadcast with action "clear" and starts
        // SearchTopActivity with FLAG_ACTIVITY_CLEAR_TOP; the loop ORs over all broadcasts because
        // others may be sent too.
        assertTrue(settings.isFinishing());
        boolean cleared = false;
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            cleared |= "clear".equals(sent.getAction());
        }
        assertTrue(cleared);
        Intent launch = shadowOf(app).getNextStartedActivity();
        assertEquals(SearchTopActivity.class.getName(), launch.getComponent().getClassName());
        assertTrue((launch.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // The top screen built from that launch intent has no logo view, so no splash is shown.
        SearchTopActivity top = Robolectric.buildActivity(SearchTopActivity.class, launch).setup().get();
        assertEquals(null, top.findViewById(R.id.logo));
    }

    @Test
    public void keepingTheOldColourSchemePutsTheChoiceBack() throws Exception {
        MainPreferenceActivity settings = Robolectric.buildActivity(MainPreferenceActivity.class, new Intent()).setup().get();
        ListPreference colour = (ListPreference) settings.getPreferenceScreen().findPreference("APPEARANCE_COLOR");
        colour.performClick(settings.getPreferenceScreen());
        Host.runFor(50);
        // Item 5 is picked, then the negative button keeps the old scheme: the value reads
        // LIGHT_BLACK again and settings stays open.
        shadowOf(latestDialog()).clickOnItem(5);
        Host.runFor(50);
        latestDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.runFor(50);
        assertEquals("LIGHT_BLACK", colour.getValue());
        assertFalse(settings.isFinishing());
    }

    /** Opens the font page in the in-app browser, as "add font" in the font dialog does. */
    private MopitaBrowserActivity openFontPage() throws Exception {
        // The word page opens with a WordEntry extra; its font menu item shows the choice dialog,
        // whose add button starts the in-app browser.
        Intent word = new Intent(app, WordDescriptionsActivity.class)
                .putExtra("INTENT_UNIQUE_WORD", new WordEntry("1", "apple", "apple", "ej_dic", 2));
        WordDescriptionsActivity page = Robolectric.buildActivity(WordDescriptionsActivity.class, word).setup().get();
        shadowOf(page).clickMenuItem(R.id.menu_change_font);
        Host.runFor(100);
        latestDialogView(page).findViewById(R.id.add_button).performClick();
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals(MopitaBrowserActivity.class.getName(), browser.getComponent().getClassName());
        MopitaBrowserActivity fonts = Robolectric.buildActivity(MopitaBrowserActivity.class, browser).setup().get();
        // The browser loads the bundled font.html asset.
        assertEquals("file:///android_asset/font.html", shadowOf((WebView) fonts.findViewById(R.id.web_detail)).getLastLoadedUrl());
        return fonts;
    }

    /**
     * The font dialog is a FontChoiceDialogFragment tagged "dialog"; its decor view holds the add
     * button and the font list.
     */
    private static android.view.View latestDialogView(WordDescriptionsActivity page) {
        return ((FontChoiceDialogFragment) page.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog()
                .getWindow().getDecorView();
    }

    /** Calls the font page's bridge as the page's script does, then lets the service run. */
    private Object download(MopitaBrowserActivity fonts) throws Exception {
        // The bridge is registered as AndroidKicker, and its methods are reached by reflection,
        // the same way the page's script calls them.
        Object bridge = shadowOf((WebView) fonts.findViewById(R.id.web_detail)).getJavascriptInterface("AndroidKicker");
        bridge.getClass().getMethod("downloadFont", String.class, String.class).invoke(bridge, FONT_URL, "ipagp.ttf");
        Host.runFor(100);
        // downloadFont only starts FontDownloadService; getNextStartedService takes that intent
        // off the queue and handleIntent runs it on the test thread, so each call uses up one
        // start.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(FontDownloadService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildIntentService(FontDownloadService.class, service).create().handleIntent();
        Host.runFor(300);
        return bridge;
    }

    private static boolean downloaded(Object bridge) throws Exception {
        // Asks the bridge whether the font at FONT_URL is already stored.
        return (Boolean) bridge.getClass().getMethod("isAlreadyDownloaded", String.class).invoke(bridge, FONT_URL);
    }

    @Test
    public void aDownloadedFontIsChosenAndReachesTheDescriptionPage() throws Exception {
        MopitaBrowserActivity fonts = openFontPage();
        Object bridge = download(fonts);
        // A successful download leaves the file, shows the completed toast, adds an 'ipagp' family
        // to the stored CSS, and makes the bridge report it as downloaded.
        assertTrue(new File(AppPreferences.getFontsPath(), "ipagp.ttf").isFile());
        assertEquals(app.getString(R.string.completed_to_adding_font), ShadowToast.getTextOfLatestToast());
        assertTrue(AppPreferences.getFontFamilies().contains("font-family: 'ipagp';"));
        assertTrue(downloaded(bridge));

        // A second download of the same URL stops with the already-downloaded toast.
        download(fonts);
        assertEquals(app.getString(R.string.specified_font_is_already_downloaded), ShadowToast.getTextOfLatestToast());

        Intent word = new Intent(app, WordDescriptionsActivity.class)
                .putExtra("INTENT_UNIQUE_WORD", new WordEntry("1", "apple", "apple", "ej_dic", 2));
        WordDescriptionsActivity page = Robolectric.buildActivity(WordDescriptionsActivity.class, word).setup().get();
        // With one font stored, the new word page's dialog lists that single font, and choosing it
        // stores "ipagp" as the description family.
        Host.runFor(500);
        shadowOf(page).clickMenuItem(R.id.menu_change_font);
        Host.runFor(300);
        ListView list = (ListView) latestDialogView(page).findViewById(R.id.list);
        assertEquals(1, list.getCount());
        assertEquals("IPA Pゴシック", ((android.widget.TextView) list.getChildAt(0)).getText().toString());
        list.performItemClick(list.getChildAt(0), 0, 0);
        Host.runFor(500);
        assertEquals("ipagp", AppPreferences.getAppearanceDescriptionFontFamily());
        // new fonts were added since the page opened, so it reloads with their CSS; the page's
        // script then takes the chosen family from expertjs.generateFontFamily()
        assertFalse(AppPreferences.isFontFamiliesChanged());
        // The reloaded HTML carries the @font-face rule for ipagp.
        String html = shadowOf(page.getWebView()).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("@font-face {font-family: 'ipagp';"));
    }

    @Test
    public void fontDownloadErrorsEndInTheirToasts() throws Exception {
        MopitaBrowserActivity fonts = openFontPage();
        // With the server stopped, the download fails with its toast and the font does not count
        // as downloaded.
        server.stop();
        Object bridge = download(fonts);
        assertEquals(app.getString(R.string.failed_to_download_font_file), ShadowToast.getTextOfLatestToast());
        assertFalse(downloaded(bridge));

        // After Host.mountStorage(0) the next try ends in a toast starting "Not enough free
        // storage"; with the storage state set to MEDIA_REMOVED, it ends in the not-mounted toast.
        Host.mountStorage(0);
        download(fonts);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Not enough free storage"));

        Host.setStorage(Environment.MEDIA_REMOVED, Intent.ACTION_MEDIA_REMOVED);
        download(fonts);
        assertEquals(app.getString(R.string.not_mounted_external_storage), ShadowToast.getTextOfLatestToast());
    }
}
