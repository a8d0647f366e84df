/*
 * Drives the DownloadTaskManager singleton against the stub server and records each observer
 * callback as a string, in the order received. Each test adds one task, sleeps in 50 ms steps
 * until three events have arrived, then compares the whole sequence. A file that exists should end
 * in finished at progress 1.0, and a missing one in paused. In both cases hasTasks must then be
 * false. tearDown detaches the observer and clears temp files so the shared singleton starts
 * clean.
 */
package com.elveza.android.module.download.internal.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.elveza.stub.server.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DownloadTaskManagerTest {

    /**
     * Synchronized because callbacks can run on other threads while the test thread reads the size
     * and contents.
     */
    private final List<String> states = Collections.synchronizedList(new ArrayList<String>());

    private final DownloadTaskManager.TaskObserver observer = new DownloadTaskManager.TaskObserver() {
        public void onAdded(DownloadTask task) { states.add("added"); }
        public void onStarted(DownloadTask task) { states.add("started"); }
        public void onPaused(DownloadTask task) { states.add("paused"); }
        // The progress is recorded with the finish event, so the string shows whether it reached
        // 1.0.
        public void onFinished(DownloadTask task) { states.add("finished " + task.getProgress()); }
        public void onRemoved(DownloadTask task) { states.add("removed"); }
    };

    @After
    public void tearDown() {
        DownloadTaskManager.getInstance().removeObserver(observer);
        DownloadTaskManager.clearTempFiles();
    }

    @Test
    public void anAddedTaskDownloadsFromTheStandInAndLeavesTheList() throws Exception {
        DownloadTaskManager manager = DownloadTaskManager.getInstance();
        manager.addObserver(observer);

        manager.addTask(new DownloadTask(StubServer.shared().baseUrl() + "/data/notice.txt", "notice.txt"));
        // At most 100 × 50 ms = 5 s; the loop stops as soon as three events are in.
        for (int i = 0; i < 100 && states.size() < 3; i++) {
            Thread.sleep(50);
        }

        assertEquals("[added, started, finished 1.0]", states.toString());
        assertFalse(manager.hasTasks());
        // with no task left the total progress is complete
        assertEquals(100, manager.getProgress());
    }

    @Test
    public void aTaskThatCannotBeFetchedPauses() throws Exception {
        DownloadTaskManager manager = DownloadTaskManager.getInstance();
        manager.addObserver(observer);

        manager.addTask(new DownloadTask(StubServer.shared().baseUrl() + "/data/no-such-file.txt", "missing.txt"));
        for (int i = 0; i < 100 && states.size() < 3; i++) {
            Thread.sleep(50);
        }

        // Exactly these three events, with no removed callback, even though hasTasks is false
        // afterwards.
        assertEquals("[added, started, paused]", states.toString());
        assertFalse(manager.hasTasks());
    }
}
