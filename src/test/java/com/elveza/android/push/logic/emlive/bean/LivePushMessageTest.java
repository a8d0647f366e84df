/*
 * Parses live push messages from strings split on double dashes and checks their switch against
 * settings saved through LiveSettingManager. The saved list lives in LiveSettingManager rather
 * than in the message, so the same parsed message answers differently after each save.
 */
package com.elveza.android.push.logic.emlive.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elveza.android.push.logic.emlive.sdk.LiveSettingManager;
import com.elveza.android.push.logic.emlive.sdk.model.LiveSettingData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** A live push obeys the stored following-live push setting; with none stored it is shown. */
@RunWith(RobolectricTestRunner.class)
public class LivePushMessageTest {

    /**
     * Builds one setting of the given type and state; in these tests state 1 reads as on and 0 as
     * off.
     */
    private static LiveSettingData setting(String type, int state) {
        LiveSettingData data = new LiveSettingData();
        data.setType(type);
        data.setState(state);
        return data;
    }

    @Test
    public void withNoStoredSettingALivePushIsShown() {
        LivePushMessage message = (LivePushMessage) new LivePushMessage().parse("3--12--开播了");
        assertTrue(message.parseOk());
        assertTrue(message.isSwitchOn(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void theFollowingLiveSwitchDecidesAndOnlyItsLatestStateCounts() {
        List<LiveSettingData> settings = new ArrayList<LiveSettingData>();
        // The system entry is on while following_live is off, and the switch comes out off, so
        // only the following_live entry decides.
        settings.add(setting("system", 1));
        settings.add(setting("following_live", 0));
        LiveSettingManager.saveSettings(settings);
        LivePushMessage message = (LivePushMessage) new LivePushMessage().parse("3--12--开播了");
        assertFalse(message.isSwitchOn(RuntimeEnvironment.getApplication()));

        // The same message object flips to on after the second save, so its switch is read at each
        // call, not fixed at parse time.
        settings.set(1, setting("following_live", 1));
        LiveSettingManager.saveSettings(settings);
        assertTrue(message.isSwitchOn(RuntimeEnvironment.getApplication()));
        // Two saves of a two-entry list leave two cached entries, so a save replaces the cache
        // rather than adding to it.
        assertEquals(2, LiveSettingManager.getCachedSettings().size());
    }

    @Test
    public void aMessageWithoutANumericTypeDoesNotParse() {
        // A non-numeric first field is enough to fail the parse, even with the other two fields
        // present.
        assertFalse(new LivePushMessage().parse("live--12--x").parseOk());
    }
}
