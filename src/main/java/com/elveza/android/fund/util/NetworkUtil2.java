/*
 * Reports whether the device has a usable connection, and whether it is on Wi-Fi, from the active
 * network that ConnectivityManager returns. The methods without a context argument use the
 * application context from AppContextHolder.
 */
package com.elveza.android.fund.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkUtil2 {

    public static boolean isNetworkConnected() {
        return isNetworkConnected(AppContextHolder.getContext());

    }

    public static boolean isNetworkConnected(Context context) {
        // A null context or no active network counts as offline.
        if (context != null) {
            ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = manager.getActiveNetworkInfo();
            if (networkInfo != null) {
                // The network must be both available and connected to count.
                return networkInfo.isAvailable() && networkInfo.isConnected();
            }
        }
        return false;
    }

    public static boolean hasNetwork() {
        return isNetworkConnected();
    }

    public static boolean isWifiConnected() {
        Context context = AppContextHolder.getContext();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        // Only the type of the active network is checked here, not whether it is connected.
        if (ni == null || ni.getType() != ConnectivityManager.TYPE_WIFI) {
            return false;
        }
        return true;
    }
}
