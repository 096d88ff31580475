package jp.co.velmetia.android.multi_dic.app;

import android.os.Environment;

import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import jp.co.velmetia.android.multi_dic.Singletons;

/**
 * Robolectric uses this in place of SmartdicApplication in the tests. Each test gets a fresh
 * device before the app starts: no app state kept from an earlier test in the same JVM, and
 * empty external storage at a fixed place, mounted, with room to spare, and the runtime's own
 * user agent in http.agent, as a device has it.
 */
public class TestSmartdicApplication extends SmartdicApplication {

    /**
     * Runs before every test's app start, so each test starts from its own empty device instead of
     * what an earlier test in the same JVM left.
     */
    @Override
    public void onCreate() {
        try {
            // This comes first so that super.onCreate builds its objects fresh rather than reusing
            // ones from an earlier test.
            Singletons.reset();
            System.setProperty("http.agent", "Dalvik/2.1.0 (Linux; U; Android 15; Pixel 8)");
            Path storage = new File("target/test-storage").getAbsoluteFile().toPath();
            if (Files.exists(storage)) {
                try (Stream<Path> files = Files.walk(storage)) {
                    // Deepest paths go first, so each file is deleted before its directory,
                    // because a directory only deletes once it is empty.
                    files.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
                }
            }
            Files.createDirectories(storage);
            ShadowEnvironment.setExternalStorageDirectory(storage);
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            // 1,000,000 blocks in all, of which 100,000 are free and available, so checks for free
            // space pass.
            ShadowStatFs.registerStats(storage.toFile(), 1000000, 100000, 100000);
        } catch (Exception e) {
            // onCreate cannot throw checked exceptions, so an IOException here fails the test as
            // an unchecked one.
            throw new IllegalStateException(e);
        }
        super.onCreate();
        try {
            // This runs only after super.onCreate has finished, so the login manager is built on
            // the app's finished start-up.
            Singletons.renewLoginManager();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
