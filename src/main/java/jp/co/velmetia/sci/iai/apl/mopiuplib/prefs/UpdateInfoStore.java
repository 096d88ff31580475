/*
 * Reads and writes the four fields of UpdateState as one preference entry each, with prefs opened
 * in the constructor and reused by both methods.
 */
package jp.co.velmetia.sci.iai.apl.mopiuplib.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import jp.co.velmetia.sci.iai.apl.mopiuplib.info.UpdateState;

/**
 * Persists UpdateState in the private "UPDATER_INFO" preferences file.
 */
public final class UpdateInfoStore {

    public UpdateInfoStore(final Context context) {
        prefs = context.getSharedPreferences("UPDATER_INFO", Context.MODE_PRIVATE);
    }

    public final UpdateState load() {

        UpdateState state = new UpdateState();

        // Missing keys yield -1 for suspendedAt, false for both flags and 0 for
        // recordedVersionCode; each load returns a new UpdateState.
        state.suspendedAt = prefs.getLong("CHECK_SUSPENDED_AT", -1);
        state.fromOtherMarket = prefs.getBoolean("FROM_MARKET", false);
        state.suspended = prefs.getBoolean("CHECK_SUSPENDED", false);
        state.recordedVersionCode = prefs.getInt("FIRSTTIME_VERSIONCODE", 0);
        return state;
    }

    public final void save(UpdateState state) {

        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("CHECK_SUSPENDED_AT", state.suspendedAt);
        editor.putBoolean("FROM_MARKET", state.fromOtherMarket);
        editor.putBoolean("CHECK_SUSPENDED", state.suspended);
        editor.putInt("FIRSTTIME_VERSIONCODE", state.recordedVersionCode);
        // commit applies all four values together and blocks until the write finishes.
        editor.commit();
    }

    public SharedPreferences prefs;
}
