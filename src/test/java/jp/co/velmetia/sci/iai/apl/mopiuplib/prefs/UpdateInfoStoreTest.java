package jp.co.velmetia.sci.iai.apl.mopiuplib.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.co.velmetia.sci.iai.apl.mopiuplib.info.UpdateState;

@RunWith(RobolectricTestRunner.class)
public class UpdateInfoStoreTest {

    @Test
    public void suspensionStateSurvivesANewStoreAndDefaultsWhenAbsent() {
        Context context = RuntimeEnvironment.getApplication();
        UpdateState fresh = new UpdateInfoStore(context).load();
        assertEquals(-1, fresh.suspendedAt);
        assertFalse(fresh.suspended);
        assertEquals(0, fresh.recordedVersionCode);

        UpdateState state = new UpdateState();
        state.suspendedAt = 1234L;
        state.suspended = true;
        state.fromOtherMarket = true;
        state.recordedVersionCode = 7;
        new UpdateInfoStore(context).save(state);

        UpdateState loaded = new UpdateInfoStore(context).load();
        assertEquals(1234L, loaded.suspendedAt);
        assertTrue(loaded.suspended);
        assertTrue(loaded.fromOtherMarket);
        assertEquals(7, loaded.recordedVersionCode);
    }
}
