/*
 * Forwards connectivity-change broadcasts to one ConnectListener supplied at construction, adding
 * whether the app is in the foreground and whether the network is connected. Only
 * CONNECTIVITY_ACTION intents reach the listener. Other actions, null inputs and any thrown error
 * end silently.
 */
package com.elveza.android.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.elveza.android.util.AppUtil;
import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.helper.Logger2;

/**
 * 移动网络变化广播
 */
public class ConnectReceiver extends BroadcastReceiver {

    private static final String TAG = "ConnectReceiver";

    private ConnectListener listener;

    public ConnectReceiver(ConnectListener listener) {
        this.listener = listener;
    }

    public abstract static class ConnectListener {
        /**
         * Connect state changed
         *
         * @param context
         * @param isAppInForeground
         * @param isConnect
         */
        public abstract void onConnectionChanged(Context context, boolean isAppInForeground, boolean isConnect);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }

        // Everything below sits inside a catch of Throwable, so a null action or a failure in the
        // network or foreground helpers is swallowed and the listener is not called.
        try {
            if (this.listener == null) {
                return;
            }

            String action = intent.getAction();
            if (context == null) {
                return;
            }

            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                // Connection state, network type name and foreground state are read fresh from the
                // context at delivery; the type name is used only in the log line.
                boolean isConnected = NetworkUtil.isConnected(context);
                String netName = NetworkUtil.getNetTypeName(context);
                boolean isAppInForeground = AppUtil.isAppInForeground(context);
                Logger2.i(TAG, "onReceive()... action=" + action + ", isConnected=" + isConnected + ", NetTypeName=" + netName
                        + ", isAppInForeground=" + isAppInForeground);

                if (listener != null) {
                    listener.onConnectionChanged(context, isAppInForeground, isConnected);
                }
            }
        } catch (Throwable e) {
            // ignore
        }
    }
}
