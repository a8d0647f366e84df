/*
 * Sends real socket jobs through SocketJobBuilder to the quote socket stub, which counts the
 * heartbeats it hears per protocol id and answers them from a heartbeat.txt table that tests store
 * and remove. Setup points the server list at the stub and clears the static jobs of
 * P5061Heartbeat and P5517Heartbeat; teardown drops the table and turns the push switch back on,
 * since both outlast a test. The first two tests send one pack and then poll up to 20 seconds, as
 * the heartbeat starts on its own; the third sends heartbeat protocols directly, the fourth only
 * encodes and decodes.
 */
package com.elveza.android.sdk.net.socket.heartbeat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.elveza.android.data.DataMap;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.net.socket.Converter;
import com.elveza.android.lib.net.socket.SocketContext;
import com.elveza.android.sdk.net.socket.EmSocketManager;
import com.elveza.android.sdk.net.socket.QuoteStandIn;
import com.elveza.android.sdk.net.socket.job.SocketJobBuilder;
import com.elveza.android.sdk.net.socket.job.SocketRequestJob;
import com.elveza.android.sdk.net.socket.protocol.datetime.DateTimeProtocol;
import com.elveza.android.sdk.net.socket.protocol.frame.FrameProtocol;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.sdk.net.socket.protocol.p5061.P5061Protocol;
import com.elveza.android.sdk.net.socket.protocol.p5517.P5517Protocol;
import com.elveza.android.sdk.net.socket.protocol.p5524.Protocol5524;
import com.elveza.android.sdk.net.socket.protocol.p5526.WindowsServerIpRequest;
import com.elveza.android.util.AppContext;
import com.elveza.stub.server.QuoteSocketStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The quote lines' heartbeats against the quote socket stand-in: a pack that a line receives
 * starts its heartbeat, and the heartbeat's reply sets the push switch and tells a bad server.
 */
@RunWith(RobolectricTestRunner.class)
public class HeartbeatTest {

    /**
     * The shared stub from QuoteStandIn; what a test stores in it stays for the next test unless
     * removed.
     */
    private QuoteSocketStub stub;

    @Before
    public void pointServerListAtStandIn() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication());
        stub = QuoteStandIn.pointServerListAtIt();
        // a heartbeat that an earlier test of this JVM started (against the servers it had then)
        // is ended, so the next pack starts one against the stand-in
        for (Class<?> heartbeat : new Class<?>[]{P5061Heartbeat.class, P5517Heartbeat.class}) {
            // The field is private and static in each heartbeat class, so reflection reads and
            // writes it with a null target.
            Field job = heartbeat.getDeclaredField("job");
            job.setAccessible(true);
            Job earlier = (Job) job.get(null);
            if (earlier != null) {
                earlier.cancel();
            }
            job.set(null, null);
        }
    }

    @After
    public void restore() {
        // Storing null drops the table, so the next test gets the replies seen with no table, such
        // as state 0 for 5517.
        stub.store("heartbeat.txt", null);
        // The first test drives this static switch off; without this, later tests would see push
        // requests built as one-off requests.
        EmSocketManager.SocketSwitches.setServerEnabled(true);
    }

    @Test
    public void aPackOnTheLinuxLineStartsItsHeartbeatWhichTakesTheServersPushMode() throws Exception {
        // the servers now say they do not push (low bit of 5061's flag byte set)
        stub.store("heartbeat.txt", "5061,0,1\n5204,0,0\n5517,0,0\n");
        // Set on explicitly, so the wait below starts from the pushing state whatever an earlier
        // test left.
        EmSocketManager.SocketSwitches.setServerEnabled(true);
        // Counting before the pack lets the check below tell a new heartbeat from ones heard
        // earlier.
        int heartbeatsBefore = stub.heardCount(5061);
        // while the servers push, a push protocol's request without a push type asks for pushes
        assertEquals(PushType.PUSH_REQUEST, new SocketRequestJob(new Protocol5524(), new DataMap()).getPushType());

        // Any pack received on the Linux line starts its heartbeat; the date-time request 5023
        // serves as that pack, and the reply's nature id is 5023 itself.
        DataMap reply = send(new DateTimeProtocol(), new DataMap());
        assertEquals(Short.valueOf((short) 5023), reply.get(FrameProtocol.NATURE_ID));

        // Polls every 50 ms for at most 20 seconds until the heartbeat reply, with flag 1, turns
        // the switch off; on a timeout the message below adds whether the network counts as
        // available.
        long until = System.currentTimeMillis() + 20000;
        while (EmSocketManager.SocketSwitches.isServerEnabled() && System.currentTimeMillis() < until) {
            Thread.sleep(50);
        }
        assertTrue("no heartbeat after the pack; network available: "
                        + com.elveza.android.util.ThreadUtil.isAvailable(AppContext.get()),
                stub.heardCount(5061) > heartbeatsBefore);
        assertFalse(EmSocketManager.SocketSwitches.isServerEnabled());
        // and once they say they do not, it is sent as a one-off request
        assertEquals(PushType.REQUEST, new SocketRequestJob(new Protocol5524(), new DataMap()).getPushType());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aPackOnTheWindowsLineStartsItsHeartbeat() throws Exception {
        int heartbeatsBefore = stub.heardCount(5517);
        // The Windows server IP request, whose reply nature is 5526, goes to the Windows line,
        // which starts the 5517 heartbeat rather than 5061.
        DataMap reply = send(new WindowsServerIpRequest(), new DataMap());
        assertEquals(Short.valueOf((short) 5526), reply.get(FrameProtocol.NATURE_ID));

        long until = System.currentTimeMillis() + 20000;
        // This test checks no switch, so the heard count itself is polled, with the same 50 ms
        // step and 20 second limit.
        while (stub.heardCount(5517) <= heartbeatsBefore && System.currentTimeMillis() < until) {
            Thread.sleep(50);
        }
        assertTrue(stub.heardCount(5517) > heartbeatsBefore);
    }

    @Test
    public void theHeartbeatRepliesTellAFineAndABadServer() throws Exception {
        DataMap param = new DataMap();
        // Both heartbeat protocols need a request id; the value itself is only a number to send.
        param.put(P5517Protocol.KEY_REQUEST_ID, 123456);
        DataMap fine = send(new P5517Protocol(), param);
        // With no table stored the stub answers state 0, which the protocol reports as fine.
        assertEquals(Short.valueOf((short) 0), fine.get(P5517Protocol.KEY_SERVER_STATE));
        assertEquals(Boolean.TRUE, fine.get(P5517Protocol.KEY_SERVER_FINE));

        // From here 5517 answers state 3, and 5061 state 7 with flag 0; both nonzero states read
        // as not fine.
        stub.store("heartbeat.txt", "5061,7,0\n5517,3,0\n");
        DataMap bad = send(new P5517Protocol(), param);
        assertEquals(Short.valueOf((short) 3), bad.get(P5517Protocol.KEY_SERVER_STATE));
        assertEquals(Boolean.FALSE, bad.get(P5517Protocol.KEY_SERVER_FINE));

        param = new DataMap();
        param.put(P5061Protocol.KEY_REQUEST_ID, 123456);
        DataMap linux = send(new P5061Protocol(), param);
        assertEquals(Boolean.FALSE, linux.get(P5061Protocol.KEY_SERVER_FINE));
        // Flag 0 means the servers push, so push mode comes back true, the reverse of the first
        // test's flag 1.
        assertEquals(Boolean.TRUE, linux.get(P5061Protocol.KEY_PUSH_MODE));
    }

    @Test
    public void aHeartbeatWithoutItsRequestIdOrWithAShortReplyIsRefused() {
        try {
            // An empty map has no request id, so encode throws IllegalArgumentException.
            new P5061Protocol().encode(new SocketContext(), new DataMap());
            fail("a heartbeat without its request id was encoded");
        } catch (IllegalArgumentException expected) {
        }
        try {
            // the state alone, without the flag byte
            new P5061Protocol().decode(new SocketContext(), new byte[]{0, 0, 0, 0});
            fail("a 5061 reply without its flag byte was decoded");
        } catch (RuntimeException e) {
            assertTrue(e.getCause() instanceof java.io.EOFException);
        }
    }

    /**
     * Starts one socket job and blocks until a callback releases the latch, giving tests a
     * synchronous call. Both callbacks count the same latch down once, so whichever runs releases
     * the wait; a failure is recorded instead of asserted because the callback may run on another
     * thread, where a failed assertion would not reach JUnit.
     */
    private static DataMap send(Converter<DataMap, byte[]> protocol, DataMap param) throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        final AtomicReference<DataMap> result = new AtomicReference<>();
        final AtomicReference<String> failed = new AtomicReference<>();
        SocketJobBuilder.create(protocol, "test-heartbeat-" + protocol.getClass().getSimpleName())
                .setRequestParam(param)
                .setRunOnSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        // The job's result map carries the decoded fields and the frame's nature
                        // id that the tests check.
                        result.set(job.getResult());
                        done.countDown();
                    }
                })
                .setRunOnFail(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        failed.set("failed: " + job.getStatus());
                        done.countDown();
                    }
                })
                .build().start();
        // A reply that never comes fails here after 20 seconds instead of hanging the run.
        assertTrue(done.await(20, TimeUnit.SECONDS));
        // Checked before the result is returned, so a failed job fails here rather than as a null
        // map in the caller.
        assertNull(failed.get());
        return result.get();
    }
}
