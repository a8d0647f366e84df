/*
 * Tests SelfStockApi's group stock count against the roaming server prefix held in
 * SelfChosenConfig. Each call returns a handle whose requestId comes back on the SelfStockEvent
 * that the Listener catches from the default EventBus. await idles the main looper until that
 * event arrives. setUp keeps the configured prefix and tearDown restores it, since the failure
 * test points the prefix at a port where no server listens.
 */
package com.elveza.stock.selfstock.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.elveza.config.SelfChosenConfig;
import com.elveza.stock.selfstock.result.SelfStockEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.concurrent.atomic.AtomicReference;

import de.greenrobot.event.EventBus;

/**
 * The self-stock count of a user's group in use (getDefaultGroupStockCount), read from the roaming
 * server's stand-in (selfstock/groups.txt), and its failure when no server answers.
 */
@RunWith(RobolectricTestRunner.class)
public class SelfStockApiTest {

    /**
     * Keeps only the latest event, since each test waits for one.
     */
    public static class Listener {
        final AtomicReference<SelfStockEvent> last = new AtomicReference<>();

        public void onEvent(SelfStockEvent event) {
            last.set(event);
        }
    }

    private final Listener listener = new Listener();
    private String roamPrefix;

    @Before
    public void setUp() {
        roamPrefix = SelfChosenConfig.roamPrefix.get();
        EventBus.getDefault().register(listener);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(listener);
        SelfChosenConfig.roamPrefix.updateCurrentConfig(roamPrefix);
    }

    /**
     * Polls every 20 ms for up to 20 seconds and runs queued main-thread work each round. The test
     * fails if no event has arrived by the deadline.
     */
    private SelfStockEvent await() throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (listener.last.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNotNull("no event posted", listener.last.get());
        return listener.last.get();
    }

    @Test
    public void theCountIsThatOfTheUsersGroupInUse() throws Exception {
        int requestId = SelfStockApi.getInstance().getDefaultGroupStockCount("910010001001").requestId;
        SelfStockEvent event = await();
        // On success the type is the action code 928, the args echo the user id passed in, and
        // data holds the count.
        assertEquals(928, event.getType());
        assertEquals(requestId, event.getRequestId());
        assertEquals("910010001001", event.getArgs());
        assertEquals(3, event.getData());
    }

    @Test
    public void noServerPostsTheFailureOfTheCount() throws Exception {
        // Opening a server socket on port 0 gets a free port from the system. Closing it leaves a
        // port on localhost where nothing listens, so the connection is refused.
        ServerSocket closed = new ServerSocket(0);
        int port = closed.getLocalPort();
        closed.close();
        SelfChosenConfig.roamPrefix.updateCurrentConfig("http://localhost:" + port);
        int requestId = SelfStockApi.getInstance().getDefaultGroupStockCount("910010001001").requestId;
        SelfStockEvent event = await();
        // A failure is posted with type -1, and the action code 928 tells which call failed,
        // alongside the same request id.
        assertEquals(-1, event.getType());
        assertEquals(928, event.getActionCode());
        assertEquals(requestId, event.getRequestId());
    }
}
