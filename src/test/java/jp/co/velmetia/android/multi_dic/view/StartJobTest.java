/*
 * Drives the start screen, SearchTopActivity, through its launch path against a StandInServer set
 * up again for each test. It covers the terms consent on first start, going straight to the last
 * screen once consent is stored, the restart after a theme change, the unsupported-device page,
 * the version check with its errors and update prompt, and the tracker and crash handler. Each
 * test writes its preconditions to AppPreferences or to the server before launch, because the
 * screen reads them while starting. Dialogs are found through ShadowDialog, and started activities
 * are read one at a time from the application's shadow queue.
 */
package jp.co.velmetia.android.multi_dic.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.webkit.CookieManager;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import jp.co.velmetia.android.multi_dic.Host;
import jp.co.velmetia.android.multi_dic.R;
import jp.co.velmetia.android.multi_dic.app.AppPreferences;
import jp.co.velmetia.android.multi_dic.app.BookShelfActivity;
import jp.co.velmetia.android.multi_dic.app.CrashReporter;
import jp.co.velmetia.android.multi_dic.app.MopitaBrowserActivity;
import jp.co.velmetia.android.multi_dic.app.SweepSearchActivity;
import jp.co.velmetia.android.multi_dic.index.IndexUpdateService;
import jp.co.velmetia.sci.iai.apl.mopiuplib.activity.UpdatePackageActivity;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp")
public class StartJobTest {
    private StandInServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.startDefault();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    /**
     * setup() runs create, start, post-create and resume, so the screen is showing when it
     * returns; the controller is handed back for tests that move the lifecycle further.
     */
    private ActivityController<SearchTopActivity> launch(Intent intent) {
        return Robolectric.buildActivity(SearchTopActivity.class, intent).setup();
    }

    private ActivityController<SearchTopActivity> launch() {
        // Uses the package's launch intent, so the screen starts as it would from the launcher.
        return launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /**
     * A dismissed latest dialog counts as none, so a null result means that nothing is on screen.
     */
    private static AlertDialog shownDialog() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /**
     * Idling the main looper runs the work the button posted, so its effects can be checked
     * straight after.
     */
    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void firstStartShowsTheConsentAndOkGoesOnToTheBookshelf() throws Exception {
        // The splash logo is there at once but the consent is not; the consent shows only after
        // the wait of 1100 below.
        SearchTopActivity top = launch().get();
        assertNotNull(top.findViewById(R.id.logo));
        assertNull(shownDialog());

        Host.runFor(1100);
        AlertDialog consent = shownDialog();
        assertEquals("Terms of use", shadowOf(consent).getTitle().toString());
        WebView text = (WebView) shadowOf(consent).getView();
        String html = shadowOf(text).getLastLoadDataWithBaseURL().data;
        // The consent text is loaded into a WebView as HTML that carries its own style block.
        assertTrue(html.contains("<style") && html.contains("Tap <b>Agree</b>"));

        click(consent, DialogInterface.BUTTON_POSITIVE);
        // Agreeing stores consent; the screen then finishes, starts the bookshelf and starts
        // IndexUpdateService.
        assertTrue(AppPreferences.isConsensus());
        Host.runUntil(() -> top.isFinishing());
        Intent shelf = nextStarted();
        assertEquals(BookShelfActivity.class.getName(), shelf.getComponent().getClassName());
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(IndexUpdateService.class.getName(), service.getComponent().getClassName());
        BookShelfActivity bookshelf = Robolectric.buildActivity(BookShelfActivity.class, shelf).setup().get();
        Host.runFor(500);
        jp.co.velmetia.android.multi_dic.ScreenShot.save(bookshelf, "target/screens/bookshelf.png");
    }

    @Test
    public void consentIgnoresBackSearchAndTouchesOutsideAndCancelClosesTheApp() throws Exception {
        SearchTopActivity top = launch().get();
        Host.runFor(1100);
        AlertDialog consent = shownDialog();
        // true from dispatchKeyEvent means the dialog consumed back down, back up and search; the
        // touch outside does not close it either.
        assertTrue(consent.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(consent.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        assertTrue(consent.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SEARCH)));
        consent.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, 0, 0, 0));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(consent.isShowing());

        // Cancel finishes the screen without storing consent, and nothing starts after it.
        click(consent, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(top.isFinishing());
        assertFalse(AppPreferences.isConsensus());
        Host.runFor(500);
        assertNull(nextStarted());
    }

    @Test
    public void leavingBeforeTheConsentPutsItOffAndComingBackOrTurningShowsItOnce() throws Exception {
        ActivityController<SearchTopActivity> top = launch();
        // Stopping the screen before the delay ends means no consent appears while it is away.
        top.pause().stop().saveInstanceState(new android.os.Bundle());
        Host.runFor(1100);
        assertNull(shownDialog());

        // The consent is shown once the screen is back; after recreate the screen is rebuilt from
        // saved state and exactly one dialog may be showing.
        top.restart().resume();
        Host.runFor(1100);
        assertNotNull(shownDialog());
        top.recreate();
        Host.runFor(1100);
        int showing = 0;
        // The shown dialogs go into a set so that one listed twice is counted once.
        for (android.app.Dialog dialog : new java.util.HashSet<>(ShadowDialog.getShownDialogs())) {
            showing += dialog.isShowing() ? 1 : 0;
        }
        assertEquals(1, showing);
    }

    @Test
    public void laterStartSkipsTheConsentAndOpensTheLastScreen() throws Exception {
        AppPreferences.setConsensus(true);
        // The boot screen is stored by simple class name; with consent stored the top screen opens
        // it directly, with no dialog.
        AppPreferences.setBootActivity(SweepSearchActivity.class.getSimpleName());
        SearchTopActivity top = launch().get();
        Host.runUntil(() -> top.isFinishing());
        assertNull(shownDialog());
        assertEquals(SweepSearchActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void restartAfterAThemeChangeShowsNoSplash() throws Exception {
        AppPreferences.setConsensus(true);
        // The reboot flag hides the splash logo and the launch clears it, so it acts only once.
        AppPreferences.setReboot(true);
        SearchTopActivity top = launch().get();
        assertNull(top.findViewById(R.id.logo));
        assertFalse(AppPreferences.isReboot());
    }

    @Test
    public void unsupportedDeviceOpensTheUnsupportedPageWithThePortalSessionAndSkipsTheVersionCheck() throws Exception {
        AppPreferences.setConsensus(true);
        // A user agent with another device model marks the device as unsupported; the extras carry
        // the portal flag and a session token as UTF-8 bytes.
        System.setProperty("http.agent", "Dalvik/2.1.0 (Linux; U; Android 15; UnsupportedPhone)");
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        intent.putExtra("jp.co.velmetia.sci.iai.IAI_FROM_M00001", true);
        intent.putExtra("jp.co.velmetia.sci.iai.IAI_MTISESS", "token".getBytes("UTF-8"));
        SearchTopActivity top = launch(intent).get();
        Host.runUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent page = nextStarted();
        assertEquals(MopitaBrowserActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("unsupported/", page.getStringExtra("RELATIVE_URL"));
        Robolectric.buildActivity(MopitaBrowserActivity.class, page).setup();
        // The token becomes an iai_mtisess cookie for the login site; the pattern must match the
        // whole cookie string and allows a space before the equals sign.
        String cookie = CookieManager.getInstance().getCookie("http://login.example/unsupported/");
        assertTrue(cookie, cookie.matches("iai_mtisess ?=token"));
        Host.runFor(500);
        // The top screen stays and nothing else starts, so the version check is skipped.
        assertFalse(top.isFinishing());
        assertNull(nextStarted());
    }

    @Test
    public void failedChecksShowTheirErrorsAndStopTheStart() throws Exception {
        AppPreferences.setConsensus(true);
        // latestVersion -1 makes the check fail with the latest-app message; a stopped server
        // later gives the connect message.
        server.latestVersion = -1;
        SearchTopActivity top = launch().get();
        Host.runUntil(() -> shownDialog() != null);
        assertEquals(app.getString(R.string.failed_to_confirm_latest_app), shadowOf(shownDialog()).getMessage().toString());

        // Resetting ShadowDialog forgets the first error dialog, so the next lookup can only find
        // the new one.
        ShadowDialog.reset();
        server.stop();
        SearchTopActivity offline = launch().get();
        Host.runUntil(() -> shownDialog() != null);
        assertEquals(app.getString(R.string.failed_to_connect), shadowOf(shownDialog()).getMessage().toString());
        Host.runFor(500);
        // Neither screen finishes after an error, and nothing is started.
        assertFalse(top.isFinishing() || offline.isFinishing());
        assertNull(nextStarted());
    }

    @Test
    public void newerVersionAsksAndYesOpensTheUpdater() throws Exception {
        AppPreferences.setConsensus(true);
        // A latest version of 2 brings up the update prompt, whose HTML holds the release notes
        // and none of the forced-update wording.
        server.latestVersion = 2;
        SearchTopActivity top = launch().get();
        Host.runUntil(() -> shownDialog() != null);
        AlertDialog ask = shownDialog();
        String html = shadowOf((WebView) shadowOf(ask).getView()).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("Bug fixes and faster search.") && !html.contains("can no longer be used"));

        click(ask, DialogInterface.BUTTON_POSITIVE);
        assertTrue(top.isFinishing());
        assertEquals(UpdatePackageActivity.class.getName(), nextStarted().getComponent().getClassName());
        // The latest version code from the server is stored.
        assertEquals(2, AppPreferences.getLatestVersionCode());
    }

    @Test
    public void declinedUpdateGoesOnUnlessForcedAndIsNotAskedAgain() throws Exception {
        AppPreferences.setConsensus(true);
        server.latestVersion = 2;
        SearchTopActivity top = launch().get();
        Host.runUntil(() -> shownDialog() != null);
        // Declining goes on to the bookshelf, and the next launch does not ask again.
        click(shownDialog(), DialogInterface.BUTTON_NEGATIVE);
        Host.runUntil(() -> top.isFinishing());
        assertEquals(BookShelfActivity.class.getName(), nextStarted().getComponent().getClassName());

        ShadowDialog.reset();
        SearchTopActivity again = launch().get();
        Host.runUntil(() -> again.isFinishing());
        assertNull(shownDialog());

        // A minimum version of 2 forces the update: the text says the app can no longer be used,
        // and declining finishes the screen with nothing started.
        server.minimumVersion = 2;
        SearchTopActivity forced = launch().get();
        Host.runUntil(() -> shownDialog() != null);
        String html = shadowOf((WebView) shadowOf(shownDialog()).getView()).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("can no longer be used"));
        // Discards the start left by the earlier launch, so the null check below sees only what
        // follows the decline.
        nextStarted();
        click(shownDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(forced.isFinishing());
        Host.runFor(500);
        assertNull(nextStarted());
    }

    @Test
    public void screensReportToTheTrackerUnlessOptedOutAndCrashesAreReported() throws Exception {
        AppPreferences.setConsensus(true);
        ActivityController<SearchTopActivity> top = launch();
        top.stop();
        // One start and stop of the screen should give two tracker log entries; with opt-out
        // stored there are none.
        assertEquals(2, ShadowLog.getLogsForTag("AnalyticsTracker").size());

        ShadowLog.clear();
        android.preference.PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("GOOGLE_ANALYTICS_OPTOUT", true).commit();
        launch().stop();
        assertTrue(ShadowLog.getLogsForTag("AnalyticsTracker").isEmpty());

        // The app installs CrashReporter as the default handler for uncaught exceptions.
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashReporter);
    }
}
