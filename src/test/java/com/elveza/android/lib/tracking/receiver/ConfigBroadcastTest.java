/*
 * Sends the tracker's config action through the package manager instead of calling the receiver
 * directly, so the test also proves the manifest declares exactly one receiver for it. The static
 * broadcast helper is reused by UpLoadServiceFromBroadcastTest. Because the Tracker is a singleton
 * shared across tests, @After always leaves the config switch off and float mode exited.
 */
package com.elveza.android.lib.tracking.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.elveza.android.lib.tracking.Tracker;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The tracker's config broadcast goes through the system to the receiver the manifest declares
 * (ConfigReceiver); the started program leaves the tracker's config switch off.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigBroadcastTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** What the system does with the broadcast: the receivers the manifest declares for it get it. */
    public static void broadcast(Application app, int type) throws Exception {
        Intent intent = new Intent("com.elveza.emtracking.config").putExtra("receiverActionType", type);
        // queryBroadcastReceivers resolves against the manifest, so an undeclared or renamed
        // receiver makes the size check fail.
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(intent, 0);
        assertEquals(1, receivers.size());
        assertEquals(ConfigReceiver.class.getName(), receivers.get(0).activityInfo.name);
        for (ResolveInfo info : receivers) {
            ((BroadcastReceiver) Class.forName(info.activityInfo.name).newInstance()).onReceive(app, intent);
        }
        // Runs whatever the receiver posted to the main looper, so mode changes are visible to the
        // asserts that follow.
        ShadowLooper.idleMainLooper();
    }

    private void broadcast(int type) throws Exception {
        broadcast(app, type);
    }

    @After
    public void reset() {
        Tracker.getInstance().setConfigEnabled(false);
        Tracker.getInstance().exitFloatMode();
    }

    @Test
    public void withTheConfigSwitchOffAsTheProgramStartsNothingChanges() throws Exception {
        broadcast(5);
        assertEquals(Tracker.MODE_NORMAL, Tracker.getInstance().getMode());
        // With the switch on, type 6 starts the upload service; with it off, no service is
        // started.
        broadcast(6);
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void withTheSwitchOnTheBroadcastSetsTheFloatMode() throws Exception {
        Tracker.getInstance().setConfigEnabled(true);
        broadcast(5);
        assertEquals(1003, Tracker.getInstance().getMode());
        // Type 2 brings the mode from 1003 back to MODE_NORMAL.
        broadcast(2);
        assertEquals(Tracker.MODE_NORMAL, Tracker.getInstance().getMode());
    }
}
