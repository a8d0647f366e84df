package com.elveza.android.push.logic.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.elveza.android.network.net.NetworkConfig;
import com.elveza.android.push.logic.common.util.PushPreferences;
import com.elveza.android.util.AppContext;

/**
 * Restarts push for a user with the push server of the settings: a stored "pushHost"/"pushPort"
 * override in the "eastmoney" preferences wins over NetworkConfig's defaults.
 */
public class MessageParser {
    private static String userId;
    private static String host;
    private static int port;

    public static synchronized void refreshPush(boolean isUserChanged, String uid) {
        SharedPreferences prefs = PushPreferences.getSharedPreferences("eastmoney",
                AppContext.getContext(), Context.MODE_PRIVATE);
        userId = uid;
        host = prefs.getString("pushHost", NetworkConfig.pushHost);
        port = prefs.getInt("pushPort", NetworkConfig.pushPort);
    }

    /** The push server that the last refresh chose, as host:port. */
    public static synchronized String currentServer() {
        return host + ":" + port;
    }

    public static synchronized String currentUserId() {
        return userId;
    }
}
