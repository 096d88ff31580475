/*
 * Prepares process-wide state when the application starts. In order, it preloads two task classes,
 * publishes the application context and bitmap decode options, and initialises preferences, the
 * crash handler and the database. It then forces the overflow menu through reflection, deletes
 * view history older than the configured span, creates the storage and resource singletons, and on
 * Honeycomb and later watches the clipboard.
 */
package jp.co.velmetia.android.multi_dic.app;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.ViewConfiguration;

import com.shared.app.core.AppContextHolder;
import com.devkit.android.util.VersionUtils;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.HashMap;

import jp.co.velmetia.android.multi_dic.data.AppDatabase;
import jp.co.velmetia.android.multi_dic.data.manager.HistoryDao;
import jp.co.velmetia.android.multi_dic.ui.BaseApplication;
import jp.co.velmetia.android.multi_dic.resource.ResourceStore;
import jp.co.velmetia.android.multi_dic.storage.StorageManager;

/**
 * 
 * Applicationクラス.
 * 
 */
public class SmartdicApplication extends BaseApplication {

    /**
     * Maps a dictionary type to a pair of drawable ids, with the primary icon first and the
     * alternate icon second.
     */
    private static final HashMap<String, Pair<Integer, Integer>> dictionaryIcons =
            new DictionaryIconMap();

    /**
     * dictType must be a key of the map; an unknown type yields a null pair.
     */
    public static int getIconResId(String dictType) {
        Pair<Integer, Integer> icon = dictionaryIcons.get(dictType);
        return icon.first;
    }

    public static int getIconAltResId(String dictType) {
        Pair<Integer, Integer> icon = dictionaryIcons.get(dictType);
        return icon.second;
    }

    ClipRecord clipRecord;

    @SuppressLint("NewApi")
    @Override
    public void onCreate() {

        // Class.forName initialises these classes on the main thread at startup. A missing class
        // is ignored.
        try {
            Class.forName("android.os.AsyncTask");
            Class.forName("jp.co.velmetia.android.multi_dic.ui.CompatTask");
        } catch (ClassNotFoundException e) {
            // ignored
        }

        super.onCreate();

        AppContextHolder.context = this;

        // Bitmaps are treated as high density (240 dpi) and scaled to the screen density. On a 480
        // dpi screen, a 100-pixel-wide image decodes 200 pixels wide.
        AppContextHolder.decodeOptions = new BitmapFactory.Options();
        AppContextHolder.decodeOptions.inDither = true;
        // 自動リサイズ;
        AppContextHolder.decodeOptions.inScaled = true;
        AppContextHolder.decodeOptions.inDensity = DisplayMetrics.DENSITY_HIGH;
        AppContextHolder.decodeOptions.inTargetDensity =
                AppContextHolder.context.getResources().getDisplayMetrics().densityDpi;

        AppPreferences.init(this);
        // Installed after AppPreferences.init, so the handler is set only once preferences are
        // available.
        Thread.setDefaultUncaughtExceptionHandler(new CrashReporter());
        AppDatabase.init(this);

        try {
            // Setting ViewConfiguration's private sHasPermanentMenuKey to false makes the action
            // bar show an overflow menu even on devices with a menu key. Any reflection failure is
            // swallowed.
            ViewConfiguration c = ViewConfiguration.get(this);
            Field f =
                    ViewConfiguration.class
                            .getDeclaredField("sHasPermanentMenuKey");
            if (f != null) {
                f.setAccessible(true);
                f.setBoolean(c, false);
            }
        } catch (Exception e) {
            // ignored
        }

        HistoryDao historyDao = HistoryDao.getInstance();
        long expireSpan = AppPreferences.getHistoryExpireSpan();
        // With a current time of 1,000,000 ms and a span of 200,000 ms, rows with access_time
        // below 800,000 are deleted.
        long threshold = System.currentTimeMillis() - expireSpan;
        historyDao.viewHistoryDao.deleteWhere("access_time < ?",
                new String[] { Long.toString(threshold) });
        StorageManager.instance = new StorageManager(this);

        try {
            // If the store cannot be opened, the IOException is swallowed and
            // ResourceStore.instance is left unset.
            ResourceStore.instance =
                    new ResourceStore(AppContextHolder.context.getApplicationContext());
        } catch (IOException e) {
            // ignored
        }

        // The primary-clip listener API of ClipboardManager exists only from Honeycomb on, so
        // older devices get no clipboard watching.
        if (VersionUtils.hasHoneycomb()) {
            ClipboardManager cm =
                    (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            cm.addPrimaryClipChangedListener(
                    new ClipboardWatcher(this, cm, this));
        }
    }
}
