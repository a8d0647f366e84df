/*
 * Feeds intents carrying an action, a serialised event and optional public info to the upload
 * service, which works on its own thread. The test polls the log and crash directories until the
 * written JSON shows up. setUp initialises Tracker and creates a fresh service controller for each
 * test, and waitFor is the only point where the test waits for the service. Pages and events land
 * in the log directory. A crash record lands in the crash directory and carries the events logged
 * before it.
 */
package com.elveza.android.lib.tracking.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.elveza.android.lib.tracking.Tracker;
import com.elveza.android.lib.tracking.data.AppTrackEventEntity;
import com.elveza.android.lib.tracking.data.CrashEntity;
import com.elveza.android.lib.tracking.utils.FileUtils;
import com.elveza.android.lib.tracking.utils.JsonUtils;
import com.elveza.android.lib.tracking.utils.RecorderStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UploadServiceTest {

    /**
     * Created anew in setUp, so each test talks to a service that has already gone through
     * onCreate.
     */
    private ServiceController<UploadService> controller;

    @Before
    public void setUp() {
        Tracker.init(RuntimeEnvironment.getApplication());
        controller = Robolectric.buildService(UploadService.class).create();
    }

    /** The service works on its own thread: wait until the file holds what is looked for. */
    private static String waitFor(File dir, String text) throws InterruptedException {
        // Tries up to 100 times with a 50 ms sleep between tries, about five seconds in all. It
        // returns null when no file in the directory held the text in that time.
        for (int i = 0; i < 100; i++) {
            File[] files = dir.listFiles();
            // listFiles gives null while the directory does not exist yet, for example before the
            // service has written anything.
            if (files != null) {
                for (File f : files) {
                    String content = FileUtils.readFileText(f.getAbsolutePath());
                    if (content != null && content.contains(text)) {
                        return content;
                    }
                }
            }
            Thread.sleep(50);
        }
        return null;
    }

    /**
     * Builds a minimal event with a name and trackType "2". The page test uses that trackType to
     * see that it is not kept when the event is saved as a page.
     */
    private static AppTrackEventEntity.Event event(String name) {
        AppTrackEventEntity.Event event = new AppTrackEventEntity.Event();
        event.eventName = name;
        event.trackType = "2";
        return event;
    }

    @Test
    public void pageAndEventGoToTheLogFileAndPublicInfoIsKept() throws Exception {
        Intent page = new Intent();
        page.putExtra("uploadAction", UploadService.ACTION_PAGE);
        page.putExtra("uploadData", event("home.page"));
        page.putExtra("trackServicePublicInfo", "{\"wifiOnly\":true,\"language\":\"zh_CN\"}");
        // A plain start through the controller comes first with start id 1. The page intent is
        // then handed straight to onStartCommand with start id 2.
        controller.startCommand(0, 1);
        controller.get().onStartCommand(page, 0, 2);

        String content = waitFor(new File(UploadPaths.getLogDir()), "home.page");
        assertNotNull(content);
        // The file's JSON is parsed back into the whole entity, so the pages list itself can be
        // checked and not just the raw text.
        AppTrackEventEntity saved = JsonUtils.fromJson(content, AppTrackEventEntity.class);
        assertEquals(1, saved.pages.size());
        assertNull(saved.pages.get(0).trackType);
        // The public info both updates the in-memory basicInfo (wifiOnly true) and is kept
        // verbatim under trackSavePublicInfo in RecorderStore.
        assertTrue(UploadService.basicInfo.isWifiOnly());
        assertEquals("{\"wifiOnly\":true,\"language\":\"zh_CN\"}", RecorderStore.getString("trackSavePublicInfo", null));
    }

    @Test
    public void crashRecordCarriesTheEventsBeforeIt() throws Exception {
        Intent ev = new Intent();
        ev.putExtra("uploadAction", UploadService.ACTION_EVENT);
        ev.putExtra("uploadData", event("zx.index"));
        controller.get().onStartCommand(ev, 0, 1);
        // Waiting here puts the event on disk before the crash arrives, so the crash record can
        // include it.
        assertNotNull(waitFor(new File(UploadPaths.getLogDir()), "zx.index"));

        Intent crash = new Intent();
        // The crash title travels in its own extra and uploadData holds the stack text. The two
        // come back as separate fields of the CrashEntity.
        crash.putExtra("uploadAction", UploadService.ACTION_CRASH_TITLE);
        crash.putExtra("trackServiceCrashTitle", "java.lang.IllegalStateException: boom");
        crash.putExtra("uploadData", "at a.b.C.d(C.java:1)");
        controller.get().onStartCommand(crash, 0, 2);

        String content = waitFor(new File(UploadPaths.getCrashDir()), "boom");
        assertNotNull(content);
        CrashEntity saved = JsonUtils.fromJson(content, CrashEntity.class);
        assertEquals("java.lang.IllegalStateException: boom", saved.crashTitle);
        assertEquals("at a.b.C.d(C.java:1)", saved.crashContent);
        // The event sent just before the crash must appear among the operations recorded before
        // it.
        assertTrue(saved.beforeCrashOper.contains("zx.index"));
    }
}
