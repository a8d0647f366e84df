/*
 * Drives UpLoadService.onHandleIntent directly, with uploadAction 1002 for events and 1003 for a
 * crash, then reads back the JSON files it writes. Events collect in one pending batch file whose
 * path TrackEventBuilder reports, and a later service instance adds to that same file. A crash is
 * saved as a single file in the crash cache, with the events before it in beforeCrashOper, cut to
 * its last 4000 characters. setUp clears the tracker's server URLs so the files stay on disk to be
 * read.
 */
package com.elveza.android.lib.tracking.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.elveza.android.lib.tracking.ServerConfig;
import com.elveza.android.lib.tracking.Tracker;
import com.elveza.android.lib.tracking.data.AppTrackEventEntity;
import com.elveza.android.lib.tracking.data.CrashEntity;
import com.elveza.android.lib.tracking.utils.FileUtils;
import com.elveza.android.lib.tracking.utils.JsonUtils;
import com.elveza.android.lib.tracking.utils.TrackEventBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UpLoadServiceTest {

    /**
     * A new service for each test, created through Robolectric so it has a context.
     */
    private UpLoadService service;

    @Before
    public void setUp() {
        Tracker.init(RuntimeEnvironment.getApplication());
        // this test's plain Application names no tracking server (the program's start names one)
        Tracker.getInstance().getServerUrls().clear();
        // create() runs the service's onCreate; the tests then hand it intents one at a time.
        service = Robolectric.buildService(UpLoadService.class).create().get();
    }

    /**
     * The event name is placed into the JSON unescaped, so it must not contain quotes.
     */
    private static Intent eventIntent(int action, String eventName) {
        Intent intent = new Intent();
        intent.putExtra("uploadAction", action);
        intent.putExtra("uploadData", "{\"eventName\":\"" + eventName + "\",\"trackType\":\"0\"}");
        return intent;
    }

    @Test
    public void cachedEventsGoToThePendingBatchFile() {
        service.onHandleIntent(eventIntent(1002, "zx.index"));
        service.onHandleIntent(eventIntent(1002, "update.setup"));
        // a blank payload is ignored
        Intent blank = new Intent();
        blank.putExtra("uploadAction", 1002);
        // With no uploadData the intent is dropped, so the batch holds two events, not three.
        service.onHandleIntent(blank);

        String path = TrackEventBuilder.getPendingFilePath();
        assertNotNull(path);
        // The pending batch lives under ServerConfig's track cache directory.
        assertTrue(path.startsWith(ServerConfig.getTrackCacheDir()));
        AppTrackEventEntity saved = JsonUtils.fromJson(FileUtils.readFileText(path), AppTrackEventEntity.class);
        assertEquals(2, saved.eventList.size());
        // Events are kept in the order they were handled.
        assertEquals("zx.index", saved.eventList.get(0).eventName);
        assertEquals("update.setup", saved.eventList.get(1).eventName);

        // a new service instance picks the pending batch up again
        UpLoadService next = Robolectric.buildService(UpLoadService.class).create().get();
        // The second instance reads the batch left on disk, so the count reaches 3 instead of
        // starting over.
        next.onHandleIntent(eventIntent(1002, "third"));
        saved = JsonUtils.fromJson(FileUtils.readFileText(path), AppTrackEventEntity.class);
        assertEquals(3, saved.eventList.size());
    }

    @Test
    public void crashIsSavedWithTheEventsBeforeIt() {
        service.onHandleIntent(eventIntent(1002, "before.crash"));

        Intent crash = new Intent();
        crash.putExtra("uploadAction", 1003);
        crash.putExtra("uploadData", "{\"crashLogTime\":\"2026-12-14T10:00:00\"}");
        // Handling the crash writes the crash file and folds the earlier event into it.
        service.onHandleIntent(crash);

        File[] files = new File(ServerConfig.getCrashCacheDir()).listFiles();
        assertNotNull(files);
        // Exactly one file, so the crash is neither split nor duplicated.
        assertEquals(1, files.length);
        CrashEntity saved = JsonUtils.fromJson(FileUtils.readFileText(files[0].getAbsolutePath()), CrashEntity.class);
        assertEquals("2026-12-14T10:00:00", saved.crashLogTime);
        assertTrue(saved.beforeCrashOper.contains("before.crash"));
    }

    @Test
    public void aLongRecordBeforeACrashIsCutFromTheFrontOnly() {
        // Each event's JSON in the intent is already about 57 characters, so 99 of them pass 4000
        // and force the cut.
        for (int i = 0; i < 99; i++) {
            service.onHandleIntent(eventIntent(1002, "quote.detail.open.page." + i));
        }

        Intent crash = new Intent();
        crash.putExtra("uploadAction", 1003);
        crash.putExtra("uploadData", "{\"crashLogTime\":\"2026-12-14T10:00:00\"}");
        service.onHandleIntent(crash);

        File[] files = new File(ServerConfig.getCrashCacheDir()).listFiles();
        assertNotNull(files);
        CrashEntity saved = JsonUtils.fromJson(FileUtils.readFileText(files[0].getAbsolutePath()), CrashEntity.class);
        // Exactly 4000, so the cut is to a fixed length and not to an event boundary.
        assertEquals(4000, saved.beforeCrashOper.length());
        // the record keeps its last 4000 characters, so it still ends with the list's closing bracket
        assertTrue(saved.beforeCrashOper, saved.beforeCrashOper.endsWith("]"));
        // The newest event survives, so the oldest events are the ones dropped.
        assertTrue(saved.beforeCrashOper.contains("quote.detail.open.page.98"));
    }
}
