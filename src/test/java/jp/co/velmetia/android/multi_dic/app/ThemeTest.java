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


    @Test
    public void chosenColourSchemePaintsTheActionBar() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("APPEARANCE_COLOR", "BLUE").commit();
        BookShelfActivity shelf = Robolectric.buildActivity(BookShelfActivity.class, new Intent()).setup().get();
        ScreenShot.save(shelf, "target/screens/bookshelf-blue.png");

        View screen = shelf.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // the blue placeholder of actionbar_bg_blue, between the title and the buttons
        assertEquals(0xFF1565C0, bitmap.getPixel(screen.getWidth() / 2, 4));
    }
}
