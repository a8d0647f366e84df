/*
 * Reads the active network from the connectivity service and reports whether it is connected and
 * whether it is Wi-Fi; DownloadTask.start uses both to download at once, ask first, or fail.
 */
package com.elveza.android.lib.attachment.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state for downloads.
 */
class NetworkUtil {

    /**
     * Null when the service or an active network is missing; both callers then return false.
     */
    private static NetworkInfo activeInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeInfo(context);
        return info != null && info.isConnected();
    }

    static boolean isWifi(Context context) {
        NetworkInfo info = activeInfo(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
