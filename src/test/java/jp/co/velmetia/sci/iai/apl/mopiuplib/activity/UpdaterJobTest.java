package jp.co.velmetia.sci.iai.apl.mopiuplib.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import jp.co.velmetia.android.multi_dic.Host;
import jp.co.velmetia.sci.iai.apl.mopiuplib.UpdateLauncher;
import jp.co.velmetia.sci.iai.apl.mopiuplib.service.UpdateCheckService;
import jp.co.velmetia.sci.iai.apl.mopiuplib.util.ResourceStrings;
import jp.co.velmetia.sci.iai.apl.mopiuplib.util.UpdateChecker;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class UpdaterJobTest {
    private static final String VERSION = "market.jp.co.velmetia.android.multi_dic";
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

    /** Opens the updater as the app does (the start's version gate, About's "latest" row). */
    private UpdatePackageActivity openUpdater() throws Exception {
        UpdateLauncher.launchUpdater(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        UpdatePackageActivity updater = Robolectric.buildActivity(UpdatePackageActivity.class, intent).setup().get();
        Host.runUntil(() -> shownDialog() != null && !(shownDialog() instanceof android.app.ProgressDialog));
        return updater;
    }

    private static AlertDialog shownDialog() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private static String text(String key) {
        return ResourceStrings.getResourceString(key);
    }

    @Test
    public void theLatestVersionSaysSo() throws Exception {
        UpdatePackageActivity updater = openUpdater();
        assertEquals(text("err_unless_update"), shadowOf(shownDialog()).getMessage().toString());
        shownDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        Host.runFor(50);
        assertTrue(updater.isFinishing());
    }

    @Test
    public void aNewerPackageIsDownloadedAndRefusedForItsSignature() throws Exception {
        server.settings.setProperty(VERSION, "2");
        UpdatePackageActivity updater = openUpdater();
        assertEquals(text("msg_confirm_update"), shadowOf(shownDialog()).getMessage().toString());
        AlertDialog ask = shownDialog();
        int before = ShadowDialog.getShownDialogs().size();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.runUntil(() -> shownDialog() != null && shownDialog() != ask && !(shownDialog() instanceof android.app.ProgressDialog));
        Host.runFor(200);
        assertEquals(text("err_download_error"), shadowOf(shownDialog()).getMessage().toString());
        // One progress dialog and one result dialog for the one download.
        assertEquals(before + 2, ShadowDialog.getShownDialogs().size());
        assertFalse(app.getFileStreamPath("herpestidae").exists());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(updater.suspended);
    }

    @Test
    public void withoutNetworkTheUpdaterSaysSo() throws Exception {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        openUpdater();
        assertEquals(text("err_network_error"), shadowOf(shownDialog()).getMessage().toString());
    }

    @Test
    public void theMarketOptionOpensTheMarketInstead() throws Exception {
        server.settings.setProperty(VERSION, "2");
        ComponentName updaterName = new ComponentName(app, UpdatePackageActivity.class);
        ActivityInfo info = app.getPackageManager().getActivityInfo(updaterName, PackageManager.GET_META_DATA);
        info.metaData.putBoolean("MOPIUPLIB_ENTRUST_UPDATING_TO_ANDROIDMARKET", true);
        shadowOf(app.getPackageManager()).addOrUpdateActivity(info);

        openUpdater();
        assertEquals(text("msg_confirm_update_with_androidmarketapp"), shadowOf(shownDialog()).getMessage().toString());
        shownDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.runFor(50);
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(app).getNextStartedActivity().getDataString());
    }

    /** Runs the check service that the alarm starts, as the system would when the alarm goes off. */
    private void runScheduledCheck() throws Exception {
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
                .getNextScheduledAlarm();
        assertNotNull(alarm);
        Intent check = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(UpdateCheckService.class.getName(), check.getComponent().getClassName());
        Robolectric.buildIntentService(UpdateCheckService.class, check).create().handleIntent();
    }

    @Test
    public void thePeriodicCheckPostsANoticeUnlessSuspendedOrFromAnotherMarket() throws Exception {
        NotificationManager notices = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        server.settings.setProperty(VERSION, "2");
        UpdateChecker.start(app);
        long first = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm().triggerAtTime;
        assertTrue(first - System.currentTimeMillis() <= 1000);
        runScheduledCheck();
        assertEquals(1, shadowOf(notices).size());
        long next = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm().triggerAtTime;
        assertTrue(next - System.currentTimeMillis() > 11 * 60 * 60 * 1000L);

        notices.cancelAll();
        UpdateChecker.suspend(app);
        runScheduledCheck();
        assertEquals(0, shadowOf(notices).size());

        UpdateChecker.start(app);
        ComponentName updaterName = new ComponentName(app, UpdatePackageActivity.class);
        ActivityInfo info = app.getPackageManager().getActivityInfo(updaterName, PackageManager.GET_META_DATA);
        info.metaData.putBoolean("MOPIUPLIB_FROM_OTHER_MARKET", true);
        shadowOf(app.getPackageManager()).addOrUpdateActivity(info);
        runScheduledCheck();
        assertEquals(0, shadowOf(notices).size());
    }
}
