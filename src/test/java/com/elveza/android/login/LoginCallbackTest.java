/*
 * Wraps a LoginCallback in its Receiver, sends one empty message through a Messenger and checks
 * that the callback ran exactly once after the main looper was idled.
 */
package com.elveza.android.login;

import static org.junit.Assert.assertEquals;

import android.os.Message;
import android.os.Messenger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LoginCallbackTest {
    private int calls;

    @Test
    public void theLoginScreensMessageRunsTheCallbackOnce() throws Exception {
        Messenger messenger = new Messenger(new LoginCallback.Receiver(new LoginCallback() {
            @Override
            public void onLoggedIn() {
                calls++;
            }
        }));
        assertEquals(0, calls);

        messenger.send(new Message());
        // send only queues the message. Idling the main looper delivers it to the receiver.
        ShadowLooper.idleMainLooper();

        assertEquals(1, calls);
    }
}
