/*
 * Starts real jobs through SocketJobBuilder after pointing the server list at the quote socket
 * stub, and waits on a latch for the success or fail callback. One request is answered with the
 * server's date and its nature id; the other names a code the stub refuses and must end in the
 * fail callback with an error status.
 */
package com.elveza.android.sdk.net.socket.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elveza.android.data.DataMap;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.sdk.net.socket.QuoteStandIn;
import com.elveza.android.sdk.net.socket.protocol.datetime.DateTimeProtocol;
import com.elveza.android.sdk.net.socket.protocol.frame.FrameProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5020.QuarterDataProtocol;
import com.elveza.android.util.AppContext;
import com.elveza.stub.server.QuoteSocketStub;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The quote socket job chain (request job, response job, unpack job, token and session of
 * EmSocketManager) against the quote socket stand-in on loopback.
 */
@RunWith(RobolectricTestRunner.class)
public class SocketJobBuilderTest {

    /**
     * Static, yet reassigned before each test to the same shared stub that QuoteStandIn returns.
     */
    private static QuoteSocketStub stub;

    @Before
    public void pointServerListAtStandIn() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication());
        // Redone before each test, which also sets the packaged fallback list to the stub again.
        stub = QuoteStandIn.pointServerListAtIt();
    }

    @Test
    public void aRequestIsAnsweredThroughTheChain() throws Exception {
        final CountDownLatch done = new CountDownLatch(1);
        final AtomicReference<DataMap> result = new AtomicReference<>();
        final AtomicReference<String> failed = new AtomicReference<>();
        // Today as an eight-digit yyyyMMdd number from the local clock, read before the request.
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        SocketJobBuilder.create(new DateTimeProtocol(), "test-P5023")
                .setRunOnSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        // getResponse gives the decoded map, which also holds the frame's nature
                        // id.
                        result.set(job.getResponse());
                        done.countDown();
                    }
                })
                .setRunOnFail(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        failed.set("failed");
                        done.countDown();
                    }
                })
                .build().start();

        assertTrue(done.await(20, TimeUnit.SECONDS));
        // Checked before the result is read, so a failed job shows here and not as a
        // NullPointerException below.
        assertEquals(null, failed.get());
        // The date is unboxed to int, so a missing field would throw here.
        int date = result.get().get(DateTimeProtocol.date);
        // A gap of one allows for the server's date being a day ahead of or behind the local date,
        // as across midnight.
        assertTrue(Math.abs(date - Integer.parseInt(today)) <= 1);
        assertEquals(Short.valueOf((short) 5023), result.get().get(FrameProtocol.NATURE_ID));
    }

    @Test
    public void aRequestTheServerRefusesEndsInTheFailCallback() throws Exception {
        final CountDownLatch done = new CountDownLatch(1);
        final AtomicReference<DataMap> failure = new AtomicReference<>();
        DataMap param = new DataMap();
        // A 5020 request needs a code; the stub refuses this one, so the chain must reach the fail
        // callback.
        param.put(QuarterDataProtocol.code, "SH600000");
        SocketJobBuilder.create(new QuarterDataProtocol(), "test-refused")
                .setRequestParam(param)
                .setRunOnSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        // Success also releases the latch so the test ends promptly; failure then
                        // stays null and the last check fails.
                        done.countDown();
                    }
                })
                .setRunOnFail(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        // The fail callback still gets the response map, whose frame status
                        // carries the error.
                        failure.set(job.getResponse());
                        done.countDown();
                    }
                })
                .build().start();

        assertTrue(done.await(20, TimeUnit.SECONDS));
        assertTrue(failure.get().get(FrameProtocol.STATUS).isError());
    }
}
