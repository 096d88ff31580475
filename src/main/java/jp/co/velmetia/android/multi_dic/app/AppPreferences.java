/*
 * Wraps the app's default SharedPreferences behind static getters and setters that all share the
 * prefs field, so init(Context) must run before any other call. Every getter supplies a default
 * when its key is absent, and every setter commits synchronously and returns the commit result.
 * init stores the storage path and the WebView user agent, runs first-boot cleanup, and decides
 * whether the index info state falls back to UNKNOWN. setIndexInfoState writes the verification
 * time that this check reads. Per-dictionary index metadata is stored under key prefixes followed
 * by the dictionary code.
 */
package jp.co.velmetia.android.multi_dic.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.webkit.WebView;

import java.io.File;
import java.util.HashMap;

import jp.co.velmetia.android.multi_dic.index.IndexEntry;
import jp.co.velmetia.android.multi_dic.index.IndexInfo;
import jp.co.velmetia.android.multi_dic.index.UpdateStatus;
import jp.co.velmetia.android.multi_dic.search.DisplayMode;
import jp.co.velmetia.android.multi_dic.util.AppUtil;
import jp.co.velmetia.android.multi_dic.web.LoginState;

public final class AppPreferences {
    
    /**
     * Null until init assigns it; every method here dereferences it.
     */
    static SharedPreferences prefs;
    /**
     * Choices offered for the number of search results, selected by index; index 3, the default,
     * gives 30.
     */
    private static final int[] searchLimits = new int[] { 5, 10, 20, 30, 40, 50, 100, 150, 200, 300 };
    /**
     * Equals 9 for the ten entries above; clampSearchLimitIndex replaces any index past it.
     */
    public static final int maxSearchLimitIndex = searchLimits.length-1;
    private static final ThemeColor defaultColor = ThemeColor.LIGHT_BLACK;

    /**
     * Defaults to 1, and init writes 1 again each time it runs, so another value lasts only until
     * the next init.
     */
    public static int getIndexUpdatingState()
    {
        return prefs.getInt("INDEX_UPDATING_STATE", 1);
    }
    
    /**
     * Falls back to UNKNOWN when the stored string names no UpdateStatus constant, because valueOf
     * throws and the exception is swallowed.
     */
    public static UpdateStatus getIndexInfoState()
    {
        UpdateStatus state = UpdateStatus.UNKNOWN;

        try {
            state = UpdateStatus.valueOf(prefs.getString("INDEX_INFO_STATE", UpdateStatus.UNKNOWN.name()));
        } catch (Exception e) {
        }

        return state;
    } 
    
    public static int getNumOfRequireUpdateIndexDatabase()
    {
        return prefs.getInt("NUM_OF_REQUIRE_UPDATE_INDEX_DATABASE", 0);
    }
   
    public static long getIndexJsonDate()
    {
        return prefs.getLong("INDEX_JSON_DATE", 0);
    } 
    
    public static String getIndexBaseUrl()
    {
        return prefs.getString("INDEX_BASE_URL", "");
    } 
    
    public static String getFontFamilies()
    {
        return prefs.getString("FONT_FAMILIES", "");
    }
    
    /**
     * Lowers the flag that setFontFamilies raises, so callers can tell whether a new font list was
     * stored since the last clear.
     */
    public static boolean clearFontFamiliesChanged()
    {
        return prefs.edit().putBoolean("FONT_FAMILIES_CHANGED", false).commit();
    }
    
    public static boolean isFontFamiliesChanged()
    {
        return prefs.getBoolean("FONT_FAMILIES_CHANGED", false);
    }

    public static boolean isReboot()
    {
        return prefs.getBoolean("IS_REBOOT", false);
    }
    
    public static String getNotificationsJson()
    {
        // Defaults to an empty JSON object rather than an empty string, so callers can parse it
        // directly.
        return prefs.getString("NOTIFICATIONS_JSON", "{}");
    }

    public static boolean isConfirmOfClosingNotifications()
    {
        return prefs.getBoolean("CONFIRM_OF_CLOSING_NOTIFICATIONS", true);
    }

    public static boolean isGoogleAnalyticsOptout()
    {
        return prefs.getBoolean("GOOGLE_ANALYTICS_OPTOUT", false);
    }
    
    /**
     * Must run on the main thread, since it constructs a WebView, and before any other method
     * here, since it assigns prefs first.
     */
    public static void init(Context context)

    {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);

        File sdcard = Environment.getExternalStorageDirectory();
        // The app directory is the external storage path joined with mti/smartdic.
        // getDatabasesPath and getFontsPath build on this stored value.
        String externalApplicationPath = com.common.util.io.FileUtils.appendSeparator(sdcard.getPath()) + "mti/smartdic";
        prefs.edit().putString("EXTERNAL_APPLICATION_PATH", externalApplicationPath).commit();

        // データ削除処理
        if (prefs.getBoolean("FIRST_BOOT", true)) {
            // Runs only while FIRST_BOOT is absent or true. Earlier dictionary preferences and the
            // data directory are removed before the flag is committed as false, so if the cleanup
            // throws, it runs again on the next init.
            DictionaryCleaner.clearPreferences(context);
            DictionaryCleaner.deleteDataDirectory(sdcard.getPath());

            prefs.edit().putBoolean("FIRST_BOOT", false).commit();
        }
        
        // ユーザーエージェント取得
        WebView webView = new WebView(context);
        // The user agent comes from a throwaway WebView and is stored, so getUserAgent can return
        // it without creating another one.
        String ua = webView.getSettings().getUserAgentString();

        prefs.edit().putString("USER_AGENT", ua).commit();
        
        // Resets the updating state to 1, the same value getIndexUpdatingState returns by default.
        setIndexUpdatingState(1);

        int versionCode = AppUtil.getVersionCode();

        boolean isClearRequired = false;
        // A stored version code that differs from the running one, including the default 0 on a
        // fresh install, records the new version and forces the index state to be reverified.
        if (prefs.getInt("APP_VERSION_CODE", 0) != versionCode)
        {
            prefs.edit().putInt("APP_VERSION_CODE", versionCode).commit();
            isClearRequired = true;
        }
        else
        {
            // With the same version, the state is kept only if the last UPDATED or LATEST
            // verification is under a day old.
            long now = System.currentTimeMillis();
            long date = prefs.getLong("INDEX_INFO_LAST_VERIFIED_DATE", 0);
            long diff = now - date;

            // 24 * 60 * 60 * 1000 is 86,400,000 ms. A never-set date of 0 gives a huge diff and
            // clears the state; a clock set back before the stored date gives a negative diff and
            // keeps it.
            if (diff < 24 * 60 * 60 * 1000)
            {
                isClearRequired = false;
            }
            else
            {
                isClearRequired = true;
            }
        }

        if (isClearRequired)
        {
            // UNKNOWN goes through the default branch of setIndexInfoState, so the old
            // verification date stays in place.
            setIndexInfoState(UpdateStatus.UNKNOWN);
        }
    }
    
    public static boolean isConsensus()
    {
        return prefs.getBoolean("CONSENSUS", false);
    }

    public static boolean setLatestVersionCode(int versionCode)
    {
        return prefs.edit().putInt("LATEST_VERSION_CODE", versionCode).commit();
    }

    public static boolean setConsensus(Boolean consensus) {
        return prefs.edit().putBoolean("CONSENSUS", consensus).commit();
    }
    
    public static boolean setCookie(String cookie)
    {
        return prefs.edit().putString("COOKIE", cookie).commit();
    }

    public static boolean setMopitaStatus(LoginState status)
    {
        return prefs.edit().putString("MOPITA_STATUS", status.name()).commit();
    }
       
    /**
     * Writes every entry of the index model through one editor and a single commit, together with
     * the date and base URL. For a dictionary code c the keys are INDEX_VERSION_BASE_c,
     * INDEX_MD5_BASE_c and so on, which getIndexMd5Base and its siblings read back. Codes missing
     * from the model keep their old values, since nothing is removed.
     */
    public static boolean updateIndexInfo(IndexInfo indexJsonModel)
    {
        SharedPreferences.Editor editor = prefs.edit();

        HashMap<String, IndexEntry> indexes = indexJsonModel.getEntries();
        for (String key : indexes.keySet()) {
            IndexEntry data = indexes.get(key);

            editor.putLong("INDEX_VERSION_BASE_" + key, data.version);
            editor.putString("INDEX_MD5_BASE_" + key, data.md5);
            editor.putString("INDEX_CMD5_BASE_" + key, data.compressedMd5);
            editor.putLong("INDEX_SIZE_BASE_" + key, data.size);
            editor.putLong("INDEX_CSIZE_BASE_" + key, data.compressedSize);
            
            Log.e("smartDicTest", new StringBuilder("updateIndexInfo>>")
            .append("code:").append(key)
            .append(";VERSION_BASE:").append(data.version)
            .append(";MD5_BASE:").append(data.md5)
            .append(";CMD5_BASE:").append(data.compressedMd5)
            .append(";SIZE_BASE:").append(data.size)
            .append(";CSIZE_BASE:").append(data.compressedSize)
            .toString());
          }
        
        editor.putLong("INDEX_JSON_DATE", indexJsonModel.getDate());
        editor.putString("INDEX_BASE_URL", indexJsonModel.getBaseUrl());
        
        Log.e("smartDicTest", new StringBuilder("updateIndexInfo>>")
        .append("JSON_DATE:").append(indexJsonModel.getDate())
        .append(";BASE_URL:").append(indexJsonModel.getBaseUrl())
        .toString());
        
        return editor.commit();
    }
    
    /**
     * UPDATED and LATEST also stamp INDEX_INFO_LAST_VERIFIED_DATE with the current time, which
     * init compares against one day. Other states leave the stamp unchanged.
     */
    public static boolean setIndexInfoState(UpdateStatus state)
    {
        SharedPreferences.Editor editor;

        switch (state) {
        case UPDATED:
        case LATEST:
            editor = prefs.edit().putString("INDEX_INFO_STATE", state.name());
            return editor.putLong("INDEX_INFO_LAST_VERIFIED_DATE", System.currentTimeMillis()).commit();
        default:
            return prefs.edit().putString("INDEX_INFO_STATE", state.name()).commit();
        }
    }

    public static boolean setConfirmOfUpdatingIndex(boolean flg)
    {
        return prefs.edit().putBoolean("CONFIRM_OF_UPDATING_INDEX", flg).commit();
    }
    
    public static int getLatestVersionCode()
    {
        return prefs.getInt("LATEST_VERSION_CODE", 0);
    }
    
    public static boolean setGeneralSearchOption(int option)
    {
        return prefs.edit().putInt("GENERAL_SEARCH_OPTION", option).commit();
    }
    
    public static boolean setBootActivity(String activity)
    {
        return prefs.edit().putString("BOOT_ACTIVITY", activity).commit();
    }
    
    public static boolean setReboot(boolean flg)
    {
        return prefs.edit().putBoolean("IS_REBOOT", flg).commit();
    }

    /**
     * True only when the last check lies strictly in the past and at most 86,400,000 ms (one day)
     * ago. The default 0 gives a gap far over a day, so this is false until
     * updateRegistrationCheckDate has run. A clock set before the stored time also yields false.
     */
    public static boolean isRegistrationValid()
    {
        long now = System.currentTimeMillis();
        long last = prefs.getLong("REGISTRATION_CHECK_DATE", 0);
        return now > last && (now - last) <= 86400000;
    }
    
    public static boolean setAppearanceDescriptionFontSizePercent(int percent)
    {
        return prefs.edit().putInt("APPEARANCE_DESCRIPTION_FONT_SIZE_PERCENT", percent).commit();
    }

    public static boolean setAppearanceDescriptionFontFamily(String family)
    {
        // Uses the same key string as getAppearanceDescriptionFontFamily, so the two must change
        // together or the stored value is no longer found.
        return prefs.edit().putString("APPERANCE_DESCRIPTION_FONT_FAMILY", family).commit();
    }

    public static boolean setConfirmOfClosingNotifications(boolean flg)
    {
        return prefs.edit().putBoolean("CONFIRM_OF_CLOSING_NOTIFICATIONS", flg).commit();
    }
    
    /**
     * Out-of-range indexes map to the default: 0 gives 5 and 9 gives 300, while 12 or -1 give 30.
     */
    public static int getSearchLimitAt(int index)
    {
        return searchLimits[clampSearchLimitIndex(index)];
    }
    
    public static String getIndexMd5Base(String dictionaryCode) {
        return prefs.getString("INDEX_MD5_BASE_" + dictionaryCode, "");
    }
    
    public static boolean updateRegistrationCheckDate()
    {
        return prefs.edit().putLong("REGISTRATION_CHECK_DATE", System.currentTimeMillis()).commit();
    }
    
    public static String getCookie()
    {
        return prefs.getString("COOKIE", "");
    }
    
    public static String getIndexCmd5Base(String dictionaryCode) {
        return prefs.getString("INDEX_CMD5_BASE_" + dictionaryCode, "");
    }
    
    public static boolean setIndexUpdatingState(int value)
    {
        return prefs.edit().putInt("INDEX_UPDATING_STATE", value).commit();
    }
    
    public static long getIndexSizeBase(String dictionaryCode) {
        return prefs.getLong("INDEX_SIZE_BASE_" + dictionaryCode, 0L);
    }
    
    /**
     * Returns true while the cookie was updated at most 604,800,000 ms (seven days) ago, and each
     * true result records the check time. If the clock is not ahead of the last check, the update
     * time is reset to 0, so this returns false until updateCookieUpdateTime runs again.
     */
    public static boolean isCookieNotExpired()
    {
        long now = System.currentTimeMillis();
        long update = prefs.getLong("COOKIE_UPDATE_TIME", 0);
        long last = prefs.getLong("COOKIE_CHECK_TIME", 0);

        if (now > last) {
            if ((now - update) <= 604800000) {
                prefs.edit().putLong("COOKIE_CHECK_TIME", now).commit();
                return true;
            }
            return false;
        }
        else {
            Log.v("isCookieNotExpired", String.format("Detect time rewind: (now, last) = (%d, %d)", new Object[] { now, last }));
            prefs.edit().putLong("COOKIE_UPDATE_TIME", 0L).commit();
            return false;
        }
    }

    public static boolean setNumOfRequireUpdateIndexDatabase(int num)
    {
        return prefs.edit().putInt("NUM_OF_REQUIRE_UPDATE_INDEX_DATABASE", num).commit();
    }
    
    /**
     * An invalid index becomes 3 rather than the nearest bound, so 10 yields 3, not 9.
     */
    private static int clampSearchLimitIndex(int index)
    {
        if (index < 0 || index > maxSearchLimitIndex)
        {
            index = 3;
        }
        return index;
    }

    public static long getIndexCsizeBase(String dictionaryCode) {
        return prefs.getLong("INDEX_CSIZE_BASE_" + dictionaryCode, 0L);
    }
    
    public static boolean updateCookieUpdateTime()
    {
        return prefs.edit().putLong("COOKIE_UPDATE_TIME", System.currentTimeMillis()).commit();
    }
    
    /**
     * A missing or unrecognized stored name falls back to LOGOUT.
     */
    public static LoginState getMopitaStatus()
    {
        LoginState state = LoginState.LOGOUT;

        try
        {
            state = LoginState.valueOf(prefs.
                getString("MOPITA_STATUS", LoginState.LOGOUT.name()));
        }
        catch (Exception e)
        {
        }

        return state;
    }
    
    /**
     * Stores the font list and raises FONT_FAMILIES_CHANGED in the same commit;
     * clearFontFamiliesChanged lowers the flag again.
     */
    public static boolean setFontFamilies(String json)
    {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("FONT_FAMILIES", json);
        editor.putBoolean("FONT_FAMILIES_CHANGED", true);

        return editor.commit();
    }
    
    public static String getUserAgent()
    {
        return prefs.getString("USER_AGENT", "");
    }
    
    public static boolean setNotificationsJson(String json)
    {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("NOTIFICATIONS_JSON", json);

        return editor.commit();
    }
    
    public static String getBootActivity()
    {
        return prefs.getString("BOOT_ACTIVITY", "");
    } 
    
    /**
     * Defaults to 2 until SearchModeSelectedListener stores a selection.
     */
    public static int getGeneralSearchOption()
    {
        return prefs.getInt("GENERAL_SEARCH_OPTION", 2);
    }
    
    /**
     * Falls back to LIGHT_BLACK when the stored name matches no ThemeColor constant.
     */
    public static ThemeColor getAppearanceColor()
    {
        ThemeColor color = defaultColor;

        try
        {
            color = ThemeColor.valueOf(prefs.
                getString("APPEARANCE_COLOR", defaultColor.name()));
        }
        catch (Exception e)
        {
        }

        return color;
    }
    
    public static int getAppearanceDescriptionFontSizePercent()
    {
        return prefs.getInt("APPEARANCE_DESCRIPTION_FONT_SIZE_PERCENT", 100);
    }
    
    public static String getAppearanceDescriptionFontFamily()
    {
        return prefs.getString("APPERANCE_DESCRIPTION_FONT_FAMILY", "");
    }
    
    /**
     * Falls back to DISP_NAME for a missing or unrecognized stored name.
     */
    public static DisplayMode getAppearanceUniqueWordFormat()
    {
        DisplayMode format = DisplayMode.DISP_NAME;
        try
        {
            format = DisplayMode.valueOf(prefs.
                    getString("APPEARANCE_UNIQUE_WORD_FORMAT", DisplayMode.DISP_NAME.name()));
        }
        catch (Exception e)
        {
        }
    
        return format;
    }
        
    public static int getSearchLimit()
    {
        return searchLimits[getSearchLimitIndex()];
    }
       
    /**
     * The stored default 3 gives 30 results in getSearchLimit, and any stored index outside 0 to 9
     * is also treated as 3.
     */
    public static int getSearchLimitIndex()
    {
        return clampSearchLimitIndex(prefs.getInt("SEARCH_LIMIT_COUNT", 3));
    }
        
    public static boolean isConfirmOfUpdatingIndex()
    {
        return prefs.getBoolean("CONFIRM_OF_UPDATING_INDEX", true);
    }
    
    public static boolean isAutoLaunchIme()
    {
        return prefs.getBoolean("AUTO_LAUNCH_IME", false);
    }
    
    public static String getExternalApplicationPath()
    {
        return prefs.getString("EXTERNAL_APPLICATION_PATH", "");
    }

    /**
     * Built from the path that init stores, so it is only meaningful after init.
     */
    public static String getDatabasesPath() {
        return com.common.util.io.FileUtils.appendSeparator(getExternalApplicationPath()) + "databases";
    }
    
    public static String getFontsPath() {
        return com.common.util.io.FileUtils.appendSeparator(getExternalApplicationPath()) + "fonts";
    }   
    
    public static boolean isSupported() {
        return true;
    }
    
    public static int getConnectionTimeoutMilliSeconds()
    {
        // Defaults to 10,000 ms here, and to 20,000 ms for the socket timeout below.
        return prefs.getInt("CONNECTION_TIMEOUT_MILLI_SECONDS", 10000);
    }
    
    public static int getSocketTimeoutMilliSeconds()
    {
        return prefs.getInt("SOCKET_TIMEOUT_MILLI_SECONDS", 20000);
    }
    
    public static long getHistoryExpireSpan()
    {
        // 86400000L * 70 is 6,048,000,000 ms, which is seventy days. The L suffix keeps the
        // product in long, since it would overflow int.
        return prefs.getLong("HISTORY_EXPIRE_SPAN", 86400000L * 70);
    }
}
