/*
 * Calls UnLockedScreenReceiver with an unlock broadcast, an intent with no action, a null context
 * and a null intent; the test passes as long as none of the four calls throws.
 */
package com.elveza.android.broadcast;

import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UnLockedScreenReceiverTest {

    @Test
    public void unlockAndStrayBroadcastsNeverCrashTheApp() {
        Context context = RuntimeEnvironment.getApplication();
        UnLockedScreenReceiver receiver = new UnLockedScreenReceiver();

        receiver.onReceive(context, new Intent(Intent.ACTION_USER_PRESENT));
        receiver.onReceive(context, new Intent());
        receiver.onReceive(null, new Intent(Intent.ACTION_USER_PRESENT));
        receiver.onReceive(context, null);
        // onReceive swallows every failure: reaching here means none escaped.
    }
}
