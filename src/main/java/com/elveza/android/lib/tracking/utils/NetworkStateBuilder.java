/*
 * Holds a single listener and an inner BroadcastReceiver that, on each broadcast it receives,
 * reads the current network type and passes it to that listener. setListener returns the builder
 * so calls can be chained.
 */
package com.elveza.android.lib.tracking.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 网络状态变化监听
 */
public class NetworkStateBuilder {
    private NetworkChangeListener listener;

    public interface NetworkChangeListener {
        public void onNetworkChanged(NetworkUtils.NetworkType type);
    }

    public NetworkStateBuilder setListener(NetworkChangeListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Reports to the builder that created it; only the listener is null-checked.
     */
    public class NetworkReceiver extends BroadcastReceiver {
        /**
         * The listener is read at every broadcast, so one set after the receiver was made is still
         * used.
         */
        NetworkStateBuilder builder = NetworkStateBuilder.this;

        @Override
        public void onReceive(Context context, Intent intent) {
            if (builder.listener != null) {
                builder.listener.onNetworkChanged(NetworkUtils.getNetworkType());
            }
        }
    }
}
