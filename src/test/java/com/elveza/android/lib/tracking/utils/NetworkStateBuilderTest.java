/*
 * Shows that the builder's network receiver reads the active network from ConnectivityManager on
 * each broadcast instead of remembering it. The shadow's active network is switched between two
 * calls to onReceive. The listener must then see wifi first and no network second, in that order.
 */
package com.elveza.android.lib.tracking.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.elveza.android.lib.tracking.Tracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetworkStateBuilderTest {

    @Test
    public void eachBroadcastReportsTheNetworkTypeReadAtThatMoment() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Tracker.init(app);
        final List<NetworkUtils.NetworkType> seen = new ArrayList<>();
        NetworkStateBuilder builder = new NetworkStateBuilder().setListener(new NetworkStateBuilder.NetworkChangeListener() {
            @Override
            public void onNetworkChanged(NetworkUtils.NetworkType type) {
                seen.add(type);
            }
        });
        // NetworkReceiver is an inner class, so it is created through the builder instance and
        // reports to that builder's listener.
        NetworkStateBuilder.NetworkReceiver receiver = builder.new NetworkReceiver();

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected wifi network: type TYPE_WIFI, subtype 0, available, state CONNECTED.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        receiver.onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));

        // With no active network at all, the receiver is expected to report NETWORK_NO instead of
        // failing.
        shadowOf(cm).setActiveNetworkInfo(null);
        receiver.onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));

        // Two broadcasts give two reports: each call to onReceive yields exactly one callback.
        assertEquals(2, seen.size());
        assertEquals(NetworkUtils.NetworkType.NETWORK_WIFI, seen.get(0));
        assertEquals(NetworkUtils.NetworkType.NETWORK_NO, seen.get(1));
    }
}
