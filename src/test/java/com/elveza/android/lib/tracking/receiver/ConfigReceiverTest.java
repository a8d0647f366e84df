/*
 * Calls ConfigReceiver.onReceive directly with the config action and a receiverActionType extra,
 * then checks the effect on the Tracker singleton. Types 5, 3 and 1 set the mode, and type 6
 * starts UpLoadService. Nothing happens with the config switch off or with another action. setUp
 * turns the switch on and exits float mode, and tearDown turns the switch off, so each test starts
 * from the same state.
 */
package com.elveza.android.lib.tracking.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.elveza.android.lib.tracking.Tracker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConfigReceiverTest {

    private static final String ACTION = "com.elveza.emtracking.config";
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Tracker.init(app);
        Tracker.getInstance().setConfigEnabled(true);
        Tracker.getInstance().exitFloatMode();
    }

    @After
    public void tearDown() {
        Tracker.getInstance().setConfigEnabled(false);
        Tracker.getInstance().exitFloatMode();
    }

    private void receive(int type) {
        // A new receiver for each call shows that the state lives in the Tracker, not in the
        // receiver.
        new ConfigReceiver().onReceive(app, new Intent(ACTION).putExtra("receiverActionType", type));
    }

    @Test
    public void actionTypesTwoToFiveSwitchTheTrackMode() {
        receive(5);
        assertEquals(1003, Tracker.getInstance().getMode());
        receive(3);
        assertEquals(1001, Tracker.getInstance().getMode());
        receive(1);
        // Idling the main looper lets any change that type 1 posted take effect before the mode is
        // read.
        ShadowLooper.idleMainLooper();
        assertEquals(1000, Tracker.getInstance().getMode());
    }

    @Test
    public void typeSixAsksTheUploadServiceToSendEverything() {
        receive(6);
        Intent service = shadowOf(app).getNextStartedService();
        // The intent names the service class explicitly.
        assertEquals("com.elveza.android.lib.tracking.service.UpLoadService", service.getComponent().getClassName());
        assertEquals(1005, service.getIntExtra("uploadAction", -1));
        // The default is true, so reading false shows that the receiver sets isWifiOnly to false.
        assertFalse(service.getBooleanExtra("isWifiOnly", true));
    }

    @Test
    public void ignoredWhenConfigIsDisabledOrTheActionIsOther() {
        Tracker.getInstance().setConfigEnabled(false);
        // With the switch off, type 4 leaves the mode at 1000, the value left by setUp.
        receive(4);
        assertEquals(1000, Tracker.getInstance().getMode());

        Tracker.getInstance().setConfigEnabled(true);
        // Type 6 with a different action starts nothing, so the receiver checks the action as well
        // as the switch.
        new ConfigReceiver().onReceive(app, new Intent("other.action").putExtra("receiverActionType", 6));
        assertNull(shadowOf(app).getNextStartedService());
    }
}
