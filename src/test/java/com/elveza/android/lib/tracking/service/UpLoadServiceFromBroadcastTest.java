/*
 * Writes one pending record file into the tracking records directory, turns the config switch on
 * and sends broadcast type 6 through ConfigBroadcastTest's helper. It then runs the started
 * UpLoadService by hand. The test waits up to ten seconds for the file to disappear and then
 * checks that the body fetched from /track/records through TrackingInitializerTest.get names the
 * event.
 */
package com.elveza.android.lib.tracking.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.elveza.android.berlin.runtime.TrackingInitializerTest;
import com.elveza.android.lib.tracking.ServerConfig;
import com.elveza.android.lib.tracking.Tracker;
import com.elveza.android.lib.tracking.receiver.ConfigBroadcastTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;

/**
 * "Send everything" (config broadcast type 6) starts UpLoadService through the tracker; the
 * pending records go to the tracking server the program names (the stand-in), which stores them,
 * and the app drops its copy once the server asks for no retry.
 */
@RunWith(RobolectricTestRunner.class)
public class UpLoadServiceFromBroadcastTest {

    @After
    public void reset() {
        // Leaves the switch off again, as the program's start sets it, for later tests in the same
        // sandbox.
        Tracker.getInstance().setConfigEnabled(false);
    }

    @Test
    public void theBroadcastStartsTheServiceAndThePendingRecordsReachTheServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File dir = new File(ServerConfig.getRecordsDirPath() + "0/");
        dir.mkdirs();
        File pending = new File(dir, "records_1.txt");
        FileWriter w = new FileWriter(pending);
        // One event in the eventList layout; its name is what the server's stored body is searched
        // for.
        w.write("{\"eventList\":[{\"eventName\":\"zx.index\",\"trackType\":\"0\"}]}");
        w.close();

        Tracker.getInstance().setConfigEnabled(true);
        ConfigBroadcastTest.broadcast(app, 6);

        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull(started);
        assertEquals(UpLoadService.class.getName(), started.getComponent().getClassName());
        assertEquals(1005, started.getIntExtra("uploadAction", -1));

        // Robolectric's buildService creates the service without handing it the intent, so
        // onHandleIntent is called directly with the intent that was started.
        UpLoadService service = Robolectric.buildService(UpLoadService.class, started).create().get();
        service.onHandleIntent(started);
        // The file is removed only after the upload round trip completes, so the test polls up to
        // 100 times, 100 ms apart.
        for (int i = 0; i < 100 && pending.exists(); i++) {
            Thread.sleep(100);
        }
        assertFalse(pending.exists());
        // Reaching the server is checked separately from the deletion, since the file could also
        // vanish without an upload.
        assertTrue(TrackingInitializerTest.get("/track/records").contains("zx.index"));
    }
}
