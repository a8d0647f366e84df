/*
 * Tests when PushConnectReceiver starts PushService. pushStarts counts started PushService intents
 * and requires each to carry a userName extra. On one receiver, the first connectivity broadcast
 * starts nothing and the second starts push. A fresh receiver given a screen-on broadcast starts
 * push straight away.
 */
package com.elveza.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.elveza.android.push.sdk.PushService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushConnectReceiverTest {

    /**
     * The shadow keeps every started service since the last clear, so this is a running total.
     * That is why the expected counts go 0, 1, 2.
     */
    private static int pushStarts(Application app) {
        int n = 0;
        for (Intent i : shadowOf(app).getAllStartedServices()) {
            if (PushService.class.getName().equals(i.getComponent().getClassName())) {
                assertTrue(i.hasExtra("userName"));
                n++;
            }
        }
        return n;
    }

    @Test
    public void theFirstConnectivityChangeIsSkippedAndLaterOnesRestartPush() {
        Application app = RuntimeEnvironment.getApplication();
        // Clears services started earlier in the process so the counts start from zero.
        shadowOf(app).clearStartedServices();
        PushConnectReceiver receiver = new PushConnectReceiver();

        // The first connectivity broadcast on this receiver starts no service; the second one on
        // the same receiver does.
        receiver.onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertEquals(0, pushStarts(app));

        receiver.onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertEquals(1, pushStarts(app));

        // other broadcasts (screen on, power) restart it at once
        new PushConnectReceiver().onReceive(app, new Intent(Intent.ACTION_SCREEN_ON));
        // A new receiver starts push on a screen-on broadcast without skipping it first.
        assertEquals(2, pushStarts(app));
    }
}
