package com.elveza.android.pm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.elveza.android.pm.util.PushHost;
import com.elveza.android.pm.util.PushLog;

/**
 * Follows the network for the push service: when a network is connected the push connection is
 * started again, when none is it is stopped.
 */
public class ConnectivityReceiver extends BroadcastReceiver {

    private final PushHost host;

    public ConnectivityReceiver(PushHost host) {
        this.host = host;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            PushLog.logInfo("network connected");
            host.init();
        } else {
            PushLog.logInfo("network unavailable");
            host.release();
        }
    }
}
