package com.teldatro.weex.lib.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The network state of the weex library.
 */
public class NetworkUtil {

    /** Whether a network is connected; false before FundPlayground.init set the context. */
    public static boolean isNetworkAvailable() {
        Context context = AppContext.getContext();
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
