package com.elribex.kaihu;

import android.content.Context;

import com.elribex.kaihu.net.socket.WebSocketManager;

/**
 * Entry of the account-opening SDK: remembers the HTTP server its uploads go to and opens or
 * closes the one socket connection to the queue server.
 */
public class KaihuSDK {
    private static String httpServer;
    private static boolean debug;

    public static void init(Context context, boolean isDebug) {
        debug = isDebug;
    }

    public static String getHttpServer() {
        return httpServer;
    }

    /**
     * @return whether a connection was started (false when the same server is already connecting
     * or connected)
     */
    public static boolean startServer(String httpServerUrl, String webSocketUrl) {
        httpServer = httpServerUrl;
        return WebSocketManager.connect(webSocketUrl);
    }

    public static boolean isServerConnected() {
        return WebSocketManager.isConnected();
    }

    public static boolean stopServer() {
        return WebSocketManager.close();
    }
}
