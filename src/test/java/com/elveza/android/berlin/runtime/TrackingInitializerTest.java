package com.elveza.android.berlin.runtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.elveza.android.lib.tracking.ServerConfig;
import com.elveza.android.lib.tracking.Tracker;
import com.elveza.android.lib.tracking.service.UpLoadService;
import com.elveza.stub.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The program's start (LauncherApplication) sets the tracker up through TrackingInitializer; a
 * forced upload then sends the pending records to the tracking server (the stand-in), which
 * stores them, and the app drops its copy once the server asks for no retry.
 */
@RunWith(RobolectricTestRunner.class)
public class TrackingInitializerTest {

    @Test
    public void theStartSetsUpTheTrackerAndAForcedUploadReachesTheServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertSame(app, Tracker.getContext());
        assertEquals(Tracker.getInstance().getAppId(), ServerConfig.appCode);
        assertNotNull(ServerConfig.appCode);
        assertTrue(ServerConfig.isEnabled());
        // the start's upload switches leave the float modes alone
        assertEquals(Tracker.MODE_NORMAL, Tracker.getInstance().getMode());

        File dir = new File(ServerConfig.getRecordsDirPath() + "0/");
        dir.mkdirs();
        File pending = new File(dir, "records_7.txt");
        FileWriter w = new FileWriter(pending);
        w.write("{\"eventList\":[{\"eventName\":\"start.track.probe\",\"trackType\":\"0\"}]}");
        w.close();

        Tracker.getInstance().forceUpload();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(UpLoadService.class.getName(), started.getComponent().getClassName());
        // the service works on its own thread, as IntentService does
        Robolectric.buildService(UpLoadService.class, started).create().startCommand(0, 1);

        for (int i = 0; i < 100 && pending.exists(); i++) {
            Thread.sleep(100);
        }
        assertFalse(pending.exists());
        assertTrue(get("/track/records").contains("start.track.probe"));
    }

    public static String get(String path) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(StubServer.shared().baseUrl() + path).openConnection();
        assertEquals(200, conn.getResponseCode());
        InputStream in = conn.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
