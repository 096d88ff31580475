/*
 * Checks that the colour scheme stored under APPEARANCE_COLOR decides the action bar colour, on
 * the bookshelf and on the settings screen. Each case writes the preference first and only then
 * builds and sets up the activity, so the scheme is in place before the screen is created.
 * actionBarColour renders the whole window into a bitmap and reads one pixel to get the result.
 */
package jp.co.velmetia.android.multi_dic.app;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.preference.PreferenceManager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import jp.co.velmetia.android.multi_dic.ScreenShot;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class ThemeTest {


    /** The colour that the screen's action bar is painted in, between the title and the buttons. */
    private static int actionBarColour(android.app.Activity activity) {
        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, so this only works after setup() has
        // laid out the window; a zero width or height would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // Samples the horizontal middle, four pixels below the top edge; the test relies on that
        // point lying inside the action bar at the configured w360dp-h640dp size.
        return bitmap.getPixel(screen.getWidth() / 2, 4);
    }

    @Test
    public void chosenColourSchemePaintsTheActionBar() throws Exception {
        // commit() writes at once, so the scheme is stored before the activity below is built and
        // reads it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("APPEARANCE_COLOR", "BLUE").commit();
        BookShelfActivity shelf = Robolectric.buildActivity(BookShelfActivity.class, new Intent()).setup().get();
        ScreenShot.save(shelf, "target/screens/bookshelf-blue.png");
        // the blue placeholder of actionbar_bg_blue
        assertEquals(0xFF1565C0, actionBarColour(shelf));

        // Changing the scheme between the two screens shows that each screen takes the value
        // stored when it is created.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("APPEARANCE_COLOR", "PINK").commit();
        MainPreferenceActivity settings = Robolectric.buildActivity(MainPreferenceActivity.class, new Intent()).setup().get();
        assertEquals(0xFFD81B60, actionBarColour(settings));
    }
}
