/*
 * Checks that ConnectReceiver passes only connectivity-change broadcasts to its listener, with the
 * connection state NetworkUtil reports for the context, and that a null listener or a null intent
 * is tolerated.
 */
package com.elveza.android.broadcast;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.elveza.android.util.NetworkUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ConnectReceiverTest {

    @Test
    public void onlyConnectivityChangesReachTheListenerWithTheConnectionState() {
        Context context = RuntimeEnvironment.getApplication();
        // Records the isConnect value of each listener call, in call order.
        final List<Boolean> changes = new ArrayList<>();
        ConnectReceiver receiver = new ConnectReceiver(new ConnectReceiver.ConnectListener() {
            @Override
            public void onConnectionChanged(Context context, boolean isAppInForeground, boolean isConnect) {
                changes.add(isConnect);
            }
        });

        // A screen-on broadcast is not a connectivity change, so the listener must not be called.
        receiver.onReceive(context, new Intent(Intent.ACTION_SCREEN_ON));
        assertEquals(0, changes.size());

        receiver.onReceive(context, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertEquals(1, changes.size());
        assertEquals(NetworkUtil.isConnected(context), changes.get(0));

        // no listener, or no intent: nothing happens and nothing is thrown
        new ConnectReceiver(null).onReceive(context, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        receiver.onReceive(context, null);
        // The count is still one: the receiver without a listener had nothing to call, and the
        // null intent added nothing.
        assertEquals(1, changes.size());
    }
}
