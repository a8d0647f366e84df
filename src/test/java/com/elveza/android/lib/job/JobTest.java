/*
 * Runs two anonymous Job subclasses with start() and waits on a one-count latch, so the assertions
 * run only after a callback has fired, on whatever thread it fires. The first job passes a
 * DataRecord out through setResultData and reads it back in the onSuccess callback. The second
 * throws from execute and checks three things: only onFailure of its JobResultHandler fires, the
 * job's state is failed, and the state holds the thrown exception.
 */
package com.elveza.android.lib.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elveza.android.data.DataKey;
import com.elveza.android.data.DataRecord;
import com.elveza.android.lib.job.jobs.Job;

import org.junit.Test;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

public class JobTest {

    private static final DataKey<String> QUOTE = DataKey.of("quote");

    @Test
    public void aSuccessfulJobHandsItsResultToTheSuccessCallback() throws Exception {
        final CountDownLatch done = new CountDownLatch(1);
        // The AtomicReference carries the value out of the callback, so the test thread reads what
        // the callback wrote.
        final AtomicReference<String> seen = new AtomicReference<>();
        new Job() {
            @Override
            protected State execute() {
                DataRecord record = new DataRecord();
                record.put(QUOTE, "600000 10.52");
                // The record is set before execute returns a successful State, so it is already in
                // place when onSuccess reads getResultData.
                setResultData(record);
                return State.successful();
            }
        }.onSuccess(new JobCallback() {
            @Override
            public void accept(Job job) {
                seen.set(job.getResultData().get(QUOTE));
                done.countDown();
            }
        }).start();
        // await returns false on timeout, so a callback that never fires fails this assert after
        // five seconds instead of hanging the run.
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals("600000 10.52", seen.get());
    }

    @Test
    public void aThrowingJobEndsFailedAndReachesTheFailureHookOnly() throws Exception {
        final CountDownLatch done = new CountDownLatch(1);
        // Starting at "none" keeps an unfired listener apart from each of the three values the
        // hooks set.
        final AtomicReference<String> hook = new AtomicReference<>("none");
        final Job job = new Job() {
            @Override
            protected State execute() {
                // The job throws instead of returning a State, so whatever runs execute must turn
                // the exception into a failed state carrying that error.
                throw new IllegalStateException("socket closed");
            }
        };
        job.withListener(new JobResultHandler() {
            @Override
            public void onComplete(Job j) {
                hook.set("complete");
                done.countDown();
            }

            @Override
            public void onFailure(Job j) {
                hook.set("failure");
                done.countDown();
            }

            @Override
            public void onCancel(Job j) {
                hook.set("cancel");
                done.countDown();
            }
        }).start();
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals("failure", hook.get());
        assertTrue(job.getState().isFailed());
        assertTrue(job.getState().getError() instanceof IllegalStateException);
    }
}
