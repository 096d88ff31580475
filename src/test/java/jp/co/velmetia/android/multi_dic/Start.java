package jp.co.velmetia.android.multi_dic;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;


import standin.StandInServer;

/**
 * The start: does the host's part only. It starts the stand-in server, launches the launcher
 * activity as the launcher would, lets the main looper run, follows the activities the app starts,
 * prints the one in front and saves a picture of the screen to target/screens/start.png.
 * Run with: mvn -B test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class Start {

    @Test
    public void start() throws Exception {
        StandInServer server = StandInServer.startDefault();
        try {
            String packageName = RuntimeEnvironment.getApplication().getPackageName();
            Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(packageName);
            Activity front = null;
            // At most five activities are followed, so two activities that keep starting each
            // other still end the run.
            for (int launched = 0; intent != null && launched < 5; launched++) {
                @SuppressWarnings("unchecked")
                Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
                // setup takes the activity through create, start and resume, as a launch would.
                front = Robolectric.buildActivity(type, intent).setup().get();
                // Three seconds of looper time for the activity's delayed work, such as starting
                // the next screen.
                Host.runFor(3000);
                intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                // An intent without a component needs the system to resolve it, and nothing here
                // does that, so the chain stops.
                if (intent != null && intent.getComponent() == null) {
                    System.out.println("The app asked the system for: " + intent);
                    intent = null;
                }
            }
            System.out.println("In front: " + front.getClass().getName()
                    + (front.isFinishing() ? " (finishing)" : ""));
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("Dialog shown: " + shadowOf(dialog).getTitle());
            }
            ScreenShot.save(front, "target/screens/start.png");
            System.out.println("Screen saved to target/screens/start.png");
        } finally {
            // Stopped in finally so a failed run does not leave the server running.
            server.stop();
        }
    }
}
