/*
 * Runs the app's web jobs against a StandInServer that is started before each test and stopped
 * after it. The jobs covered are the notice fetch and list page, the login browser with its cookie
 * and login state, the expiry rules of the stored login state, the About and Help rows, and the
 * opt-out flag on pages opened by address. Activities are built with Robolectric, and the intents
 * they start are read back one at a time from the application's shadow queue through nextStarted.
 * bridge and call reach the JavaScript object a page sees as AndroidKicker by reflection, so each
 * test drives the same methods a page script would call.
 */
package jp.co.velmetia.android.multi_dic.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import jp.co.velmetia.android.multi_dic.Host;
import jp.co.velmetia.android.multi_dic.R;
import jp.co.velmetia.android.multi_dic.notification.NotificationListActivity;
import jp.co.velmetia.android.multi_dic.notification.NotificationStore;
import jp.co.velmetia.android.multi_dic.web.LoginState;
import jp.co.velmetia.android.multi_dic.web.MopitaLoginManager;
import jp.co.velmetia.android.multi_dic.web.UserAgent;
import jp.co.velmetia.sci.iai.apl.mopiuplib.activity.UpdatePackageActivity;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class WebJobTest {
    /**
     * All the activities here start their intents through this application, so its shadow holds
     * the queue that nextStarted reads.
     */
    private final android.app.Application app = RuntimeEnvironment.getApplication();
    /**
     * Started in setUp and stopped in tearDown; some tests also stop it part way through so the
     * app meets a server that is gone.
     */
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
     * Removes and returns the oldest started intent not yet read, or null when none is left;
     * because each call uses one up, a null result proves that nothing else was started.
     */
    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Parses the JSON kept by AppPreferences on every call, so each call sees the stored notices
     * as they are at that moment.
     */
    private static NotificationStore notices() {
        return new com.google.gson.Gson().fromJson(AppPreferences.getNotificationsJson(), NotificationStore.class);
    }

    /**
     * Returns the object the page's WebView registered under the name AndroidKicker, or null if
     * nothing is registered under it.
     */
    private static Object bridge(WebView web) {
        return shadowOf(web).getJavascriptInterface("AndroidKicker");
    }

    /**
     * getMethod matches the exact parameter types, so primitives must be passed as boolean.class
     * or int.class. setAccessible lets the call reach a public method on a bridge class that is
     * not itself public, and invoke boxes the result, so an int count comes back as an Integer.
     */
    private static Object call(Object bridge, String method, Class<?>[] types, Object... args) throws Exception {
        java.lang.reflect.Method m = bridge.getClass().getMethod(method, types);
        m.setAccessible(true);
        return m.invoke(bridge, args);
    }

    @Test
    public void unreadNoticesOpenTheListAndShowTheirCountInAbout() throws Exception {
        // Opening the shelf triggers the notice fetch; the test waits until some start is queued
        // rather than for a fixed time.
        Robolectric.buildActivity(BookShelfActivity.class, new Intent()).setup();
        Host.runUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        // Unread notices make the shelf open the notice list by itself.
        assertEquals(NotificationListActivity.class.getName(), nextStarted().getComponent().getClassName());
        // the notice that has ended is dropped
        assertEquals(2, notices().notifications.size());

        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, new Intent()).setup().get();
        ListView rows = (ListView) about.findViewById(android.R.id.list);
        Host.runFor(100);
        String first = ((TextView) rows.getChildAt(0).findViewById(R.id.title)).getText().toString();
        // The first About row must show the unread count in brackets; the row text is passed as
        // the message so a failure shows what was there.
        assertTrue(first, first.contains("(2)"));

        // a later shelf within the day does not ask again
        server.stop();
        // With the server stopped, the store could only change through a new fetch, so no start
        // and a count still at two show that the shelf did not ask again.
        Robolectric.buildActivity(BookShelfActivity.class, new Intent()).setup();
        Host.runFor(1500);
        assertEquals(null, nextStarted());
        assertEquals(2, notices().notifications.size());
    }

    @Test
    public void theNoticesPageReadsMarksChecksAndCloses() throws Exception {
        // The list screen's WebView is expected to load the notices page as soon as setup
        // finishes.
        NotificationListActivity list = Robolectric.buildActivity(NotificationListActivity.class, new Intent()).setup().get();
        WebView page = (WebView) list.findViewById(R.id.web_detail);
        assertEquals("http://app.example/notices.html", shadowOf(page).getLastLoadedUrl());
        Object bridge = bridge(page);
        // checkNew reports two unread notices. After the notice with key 1 is marked read it
        // reports one, and the stored JSON then holds a hasRead flag set to true.
        assertEquals(2, call(bridge, "checkNew", new Class<?>[] {boolean.class}, true));
        call(bridge, "setNotificationReadState", new Class<?>[] {int.class, boolean.class}, 1, true);
        assertEquals(1, call(bridge, "checkNew", new Class<?>[] {boolean.class}, true));
        assertTrue(((String) call(bridge, "getNotificationsJsonString", new Class<?>[0])).contains("\"hasRead\":true"));

        // close asks for confirmation first. Pressing the positive button finishes the list and
        // leaves no unread notices, so the one still unread is marked read as well.
        call(bridge, "close", new Class<?>[0]);
        Host.runFor(50);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.runFor(50);
        assertTrue(list.isFinishing());
        assertEquals(0, jp.co.velmetia.android.multi_dic.notification.NotificationSync.countUnread(notices()));
    }

    @Test
    public void loginStoresTheCookieThatTheAccountCheckSendsAndLogoutClearsIt() throws Exception {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, new Intent()).setup().get();
        // openLogin only starts the login browser with its address in EX_URL; that intent is then
        // given to a newly built MopitaBrowserActivity.
        MopitaLoginManager.openLogin(about);
        Intent login = nextStarted();
        assertEquals("http://login.example/login/", login.getStringExtra("EX_URL"));
        MopitaBrowserActivity browser = Robolectric.buildActivity(MopitaBrowserActivity.class, login).setup().get();
        WebView web = (WebView) browser.findViewById(R.id.web_detail);
        assertEquals("http://login.example/login/", shadowOf(web).getLastLoadedUrl());
        // The login page is requested with the app's own user agent.
        assertEquals(UserAgent.getUserAgent(), web.getSettings().getUserAgentString());

        // the login site's links load in place; a link to another site goes to the browser
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://login.example/entry/"));
        // shouldOverrideUrlLoading returns true for both links, so the client handles each link
        // itself instead of the WebView; the two checks below show where each one went.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://www.example.com/"));
        assertEquals("http://login.example/entry/", shadowOf(web).getLastLoadedUrl());
        assertEquals("http://www.example.com/", nextStarted().getDataString());

        // the login site sets its cookie, then shows its completion page
        String done = "http://login.example/login/loginComplete/";
        // The stored cookie is taken from CookieManager for the completion address, so it must be
        // set before that page is shown.
        CookieManager.getInstance().setCookie(done, "mopita_session=abc");
        show(web, done);
        // The stored copy is scoped again to domain dic.example with path /.
        assertTrue(AppPreferences.getCookie(), AppPreferences.getCookie().startsWith("mopita_session=abc;domain=dic.example;path=/;"));
        // Login starts an account check as a task; the state can only be read after it ends, and
        // with this server's answer it is NOT_ENTRY_USER.
        Host.runUntil(() -> !MopitaLoginManager.getInstance().isTaskRunning());
        assertEquals(LoginState.NOT_ENTRY_USER, MopitaLoginManager.getLoginState());
        browser.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(browser.isFinishing());

        // The logout completion page empties the stored cookie, and once its check task ends the
        // state is LOGOUT.
        show(web, "http://login.example/logout/logoutComplete/");
        assertEquals("", AppPreferences.getCookie());
        Host.runUntil(() -> !MopitaLoginManager.getInstance().isTaskRunning());
        assertEquals(LoginState.LOGOUT, MopitaLoginManager.getLoginState());
    }

    /** A page of the login site as the WebView reports it: started, then finished. Back leaves its progress dialog up. */
    private static void show(WebView web, String url) throws Exception {
        // onPageStarted opens a connecting dialog. A full back press is a down event and an up
        // event, and sending both checks that the dialog stays up whichever of the two it reacts
        // to.
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
        Host.runFor(50);
        // The latest dialog is taken to be the one onPageStarted opened, so no other dialog may
        // open in between.
        android.app.Dialog connecting = ShadowDialog.getLatestDialog();
        connecting.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        connecting.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Host.runFor(50);
        assertTrue(connecting.isShowing());
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
    }

    @Test
    public void aLoginLastsSevenDaysAndARegistrationOneDay() {
        android.content.SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // Times are set relative to now, and one day is 86400000 ms.
        long day = 86400000L;
        long now = System.currentTimeMillis();
        // A login six days old is within seven days, and a registration check half a day old is
        // within one day, so the state is ENTRY_USER.
        prefs.edit().putString("MOPITA_STATUS", "ENTRY_USER").putLong("COOKIE_UPDATE_TIME", now - 6 * day)
                .putLong("REGISTRATION_CHECK_DATE", now - day / 2).commit();
        assertEquals(LoginState.ENTRY_USER, MopitaLoginManager.getInstance().refreshLoginState());
        // Moving the registration check to two days ago keeps the login valid but gives
        // ENTRY_BUT_REQUIRE_AUTH.
        prefs.edit().putLong("REGISTRATION_CHECK_DATE", now - 2 * day).commit();
        assertEquals(LoginState.ENTRY_BUT_REQUIRE_AUTH, MopitaLoginManager.getInstance().refreshLoginState());
        // A login eight days old is past seven days, so the state is LOGOUT whatever the stored
        // status says.
        prefs.edit().putString("MOPITA_STATUS", "NOT_ENTRY_USER").putLong("COOKIE_UPDATE_TIME", now - 8 * day).commit();
        assertEquals(LoginState.LOGOUT, MopitaLoginManager.getInstance().refreshLoginState());
    }

    @Test
    public void aboutAndHelpRowsOpenTheirTargets() throws Exception {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, new Intent()).setup().get();
        ListView rows = (ListView) about.findViewById(android.R.id.list);
        Host.runFor(100);
        // The About rows open, in order, the notice list, the updater, the login browser and the
        // terms page; a null entry marks the row that starts a view intent for an address instead
        // of a named screen.
        String[] opens = {NotificationListActivity.class.getName(), UpdatePackageActivity.class.getName(),
                MopitaBrowserActivity.class.getName(), null};
        for (int i = 0; i < opens.length; i++) {
            // performItemClick needs each row's child view, so the list must have filled during
            // the wait above.
            rows.performItemClick(rows.getChildAt(i), i, i);
            Intent target = nextStarted();
            if (opens[i] != null) {
                assertEquals(opens[i], target.getComponent().getClassName());
            } else {
                assertEquals("http://dic.example/about/terms.html", target.getDataString());
            }
        }

        // Opt-out is on while Help runs, and the address the first row opens still carries no
        // optout parameter.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("GOOGLE_ANALYTICS_OPTOUT", true).commit();
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class, new Intent()).setup().get();
        ListView helps = (ListView) help.findViewById(android.R.id.list);
        Host.runFor(100);
        helps.performItemClick(helps.getChildAt(0), 0, 0);
        assertEquals("http://dic.example/help/usage.html", nextStarted().getDataString());
        // Row 2 opens the inquiry page inside the app's browser, so its address is in EX_URL and
        // not in the intent's data.
        helps.performItemClick(helps.getChildAt(2), 2, 2);
        Intent inquiry = nextStarted();
        assertEquals("http://dic.example/help/inquiry.html", inquiry.getStringExtra("EX_URL"));

        MopitaBrowserActivity page = Robolectric.buildActivity(MopitaBrowserActivity.class, inquiry).setup().get();
        // sendContactMail asks first; after the positive button it starts an ACTION_SENDTO mailto
        // intent whose body holds the OS release, app version 1.0 and the device model.
        call(bridge((WebView) page.findViewById(R.id.web_detail)), "sendContactMail",
                new Class<?>[] {String.class, String.class}, "support@dic.example", "Inquiry");
        Host.runFor(50);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.runFor(50);
        Intent mail = nextStarted();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        String to = mail.getDataString();
        assertTrue(to, to.startsWith("mailto:support@dic.example?subject=Inquiry&body=os:" + android.os.Build.VERSION.RELEASE)
                && to.contains("appliVer:1.0") && to.contains(android.os.Build.MODEL));
    }

    @Test
    public void pagesOpenedByAddressTellTheSiteAboutTheOptOut() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("GOOGLE_ANALYTICS_OPTOUT", true).commit();
        Intent intent = new Intent(app, MopitaBrowserActivity.class).putExtra("BASE_URL", "http://login.example/")
                .putExtra("RELATIVE_URL", "unsupported/");
        MopitaBrowserActivity browser = Robolectric.buildActivity(MopitaBrowserActivity.class, intent).setup().get();
        assertEquals("http://login.example/unsupported/?optout=1",
                shadowOf((WebView) browser.findViewById(R.id.web_detail)).getLastLoadedUrl());
    }
}
