package jp.co.velmetia.android.multi_dic;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Robolectric gives each test a new application but keeps static fields, so the app's lazy
 * singletons are cleared after each test; the next test's application then opens its own.
 */
public final class Singletons {
    private static final String[] CLASSES = {
            "jp.co.velmetia.android.multi_dic.data.AppDatabase",
            "jp.co.velmetia.android.multi_dic.data.manager.BookmarkManager",
            "jp.co.velmetia.android.multi_dic.data.manager.DictionaryManager",
            "jp.co.velmetia.android.multi_dic.data.manager.TagManager",
            "jp.co.velmetia.android.multi_dic.data.manager.InputHistoryManager",
            "jp.co.velmetia.android.multi_dic.data.manager.HistoryDao",
            "jp.co.velmetia.android.multi_dic.resource.ResourceStore",
            "jp.co.velmetia.android.multi_dic.search.dictionary.DictionaryRegistry",
            "jp.co.velmetia.android.multi_dic.web.PageCache",
    };

    private Singletons() {
    }

    /**
     * Every listed class must declare a static, non-final field named instance. A missing class or
     * field throws and stops the reset part way.
     */
    public static void reset() throws Exception {
        // The open database is closed before its reference is cleared, or its connection would
        // stay open into the next test.
        if (jp.co.velmetia.android.multi_dic.data.AppDatabase.getInstance() != null) {
            jp.co.velmetia.android.multi_dic.data.AppDatabase.getInstance().close();
        }
        for (String name : CLASSES) {
            Field field = Class.forName(name).getDeclaredField("instance");
            // A non-static field of that name is left alone, as set(null, ...) needs a static one.
            if (Modifier.isStatic(field.getModifiers())) {
                field.setAccessible(true);
                field.set(null, null);
            }
        }
    }

    /** The login manager is made once, when its class loads, from the stored cookie: remake it. */
    public static void renewLoginManager() throws Exception {
        java.lang.reflect.Constructor<?> login = Class.forName("jp.co.velmetia.android.multi_dic.web.MopitaLoginManager")
                .getDeclaredConstructor();
        login.setAccessible(true);
        Field instance = login.getDeclaringClass().getDeclaredField("instance");
        instance.setAccessible(true);
        // Runs the constructor again, so the new manager reads whatever cookie is stored now.
        // reset does not touch this field.
        instance.set(null, login.newInstance());
    }
}
