/*
 * Registers a ResumeToForegroundReceiver for its own action plus an unrelated one, so both
 * broadcasts reach onReceive, and checks that only ACTION_AUTO_REFRESH calls the listener.
 */
package com.elveza.android.broadcast;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ResumeToForegroundReceiverTest {
    /**
     * Counts listener calls; each new test instance starts it at zero.
     */
    private int returns;

    @Test
    public void onlyTheAutoRefreshBroadcastReachesTheListener() {
        Context context = RuntimeEnvironment.getApplication();
        ResumeToForegroundReceiver receiver = new ResumeToForegroundReceiver(
                new ResumeToForegroundReceiver.ForegroundListener() {
                    @Override
                    public void onReturnToForeground() {
                        returns++;
                    }
                });
        IntentFilter filter = new IntentFilter(ResumeToForegroundReceiver.ACTION_AUTO_REFRESH);
        filter.addAction("some.other.ACTION");
        context.registerReceiver(receiver, filter);

        context.sendBroadcast(new Intent("some.other.ACTION"));
        // Robolectric delivers a sent broadcast on the main looper, so the looper must be idled
        // before the count is read.
        ShadowLooper.idleMainLooper();
        assertEquals(0, returns);

        context.sendBroadcast(new Intent(ResumeToForegroundReceiver.ACTION_AUTO_REFRESH));
        ShadowLooper.idleMainLooper();
        assertEquals(1, returns);
    }
}
