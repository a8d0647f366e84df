/*
 * Checks that RestartReceiver ignores other broadcasts and, on boot completed, starts PushService
 * with credentials built from the client key while no user is logged in.
 */
package com.elveza.android.broadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.elveza.android.push.helper.ClientIdentity;
import com.elveza.android.push.sdk.PushService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RestartReceiverTest {

    @Test
    public void bootCompletedRestartsThePushServiceForTheClient() {
        Application app = RuntimeEnvironment.getApplication();
        // Clears services started earlier in the application, so the null check below sees only
        // what this receiver starts.
        shadowOf(app).clearStartedServices();

        new RestartReceiver().onReceive(app, new Intent(Intent.ACTION_SCREEN_ON));
        assertNull(shadowOf(app).getNextStartedService());

        new RestartReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        Intent started = null;
        // Several services may be started; the loop keeps the last intent aimed at PushService.
        for (Intent i : shadowOf(app).getAllStartedServices()) {
            if (PushService.class.getName().equals(i.getComponent().getClassName())) {
                started = i;
            }
        }
        assertNotNull(started);
        // nobody is logged in: the client key stands for the user
        String clientKey = ClientIdentity.getClientKey(app);
        // The user name must begin with the client key followed by a bar; what follows the bar is
        // not checked.
        assertTrue(started.getStringExtra("userName").startsWith(clientKey + "|"));
        assertEquals(clientKey, started.getStringExtra("passWord"));
    }
}
