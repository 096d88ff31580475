package jp.co.velmetia.android.multi_dic;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * The host's part in the job tests: lets the main looper run while the app's own threads work.
 */
public final class Host {
    private Host() {
    }

    /** Runs the app's own index update against the stand-in server, as the shelf's update does. */
    public static void installIndexes() throws Exception {
        // Starts the service, then runs the started intent by hand, because Robolectric records
        // started services without running them.
        jp.co.velmetia.android.multi_dic.index.IndexUpdateService.start(RuntimeEnvironment.getApplication(),
                jp.co.velmetia.android.multi_dic.index.IndexTask.TASK_UPDATE_ALL, false);
        Intent intent = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        org.robolectric.Robolectric.buildIntentService(
                jp.co.velmetia.android.multi_dic.index.IndexUpdateService.class, intent).create().handleIntent();
        // Gives the update's threads and the main looper 100 ms, in two steps of 50.
        runFor(100);
    }

    /** Mounts external storage with the given free space, as the device announces it to apps. */
    public static void mountStorage(int freeBlocks) throws InterruptedException {
        // 1,000,000 blocks in total, with both the free and the available count set to freeBlocks.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000000, freeBlocks, freeBlocks);
        setStorage(Environment.MEDIA_MOUNTED, Intent.ACTION_MEDIA_MOUNTED);
    }

    /** Changes the external storage state and sends the system's broadcast for it. */
    public static void setStorage(String state, String action) throws InterruptedException {
        ShadowEnvironment.setExternalStorageState(state);
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(action, Uri.fromFile(Environment.getExternalStorageDirectory())));
        // Lets the broadcast's receivers run on the main looper.
        runFor(50);
    }

    /** Runs the main looper for the given time, in steps, letting other threads work between them. */
    public static void runFor(long millis) throws InterruptedException {
        // Runs in 50 ms steps, and a partial step still runs whole: 100 gives two steps, 120 gives
        // three.
        for (long waited = 0; waited < millis; waited += 50) {
            // The real sleep lets background threads make progress. idleFor then advances the
            // looper clock by the same amount and runs what became due.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void runUntil(Callable<Boolean> condition) throws Exception {
        // At most 200 checks, 50 ms apart. The condition is tested before each wait, so one
        // already true returns at once.
        for (int waited = 0; waited < 10000; waited += 50) {
            if (condition.call()) {
                return;
            }
            runFor(50);
        }
        throw new AssertionError("the app did not get there in time");
    }
}
