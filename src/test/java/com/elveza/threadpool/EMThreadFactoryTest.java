/*
 * Checks the two start forms of EMThreadFactory. A Callable's return value is delivered as msg.obj
 * to a Handler.Callback on the main looper, and a Runnable runs on a thread other than the
 * caller's. Priorities are expected to map to Thread priorities: IMMEDIATE to MAX_PRIORITY, and
 * the no-argument factory to NORM_PRIORITY.
 */
package com.elveza.threadpool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class EMThreadFactoryTest {

    @Test
    public void aCallablesResultReachesTheCallbackOnTheMainThread() throws Exception {
        // AtomicReferences carry values from the worker and callback threads back to the test
        // thread.
        final AtomicReference<Object> result = new AtomicReference<>();
        final AtomicReference<Thread> worker = new AtomicReference<>();
        final AtomicReference<Looper> callbackLooper = new AtomicReference<>();
        EMThreadFactory.newThread(ThreadPriority.IMMEDIATE).start(new Callable<String>() {
            @Override
            public String call() {
                worker.set(Thread.currentThread());
                return "loaded";
            }
        }, new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                result.set(msg.obj);
                callbackLooper.set(Looper.myLooper());
                return true;
            }
        });

        // Robolectric's main looper runs queued callbacks only when idled, so the loop sleeps and
        // idles it up to 100 times (about two seconds) until the result arrives.
        for (int i = 0; i < 100 && result.get() == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("loaded", result.get());
        assertSame(Looper.getMainLooper(), callbackLooper.get());
        assertEquals(Thread.MAX_PRIORITY, worker.get().getPriority());
    }

    @Test
    public void runnablesRunOffTheCallingThread() throws Exception {
        final CountDownLatch done = new CountDownLatch(1);
        final AtomicReference<Thread> ran = new AtomicReference<>();
        EMThreadFactory.newThread().start(new Runnable() {
            @Override
            public void run() {
                ran.set(Thread.currentThread());
                done.countDown();
            }
        });
        // await gives up after five seconds without failing. A run that never happened would leave
        // ran null for the checks below.
        done.await(5, TimeUnit.SECONDS);
        assertEquals(Thread.NORM_PRIORITY, ran.get().getPriority());
        assertEquals(false, ran.get() == Thread.currentThread());
    }
}
