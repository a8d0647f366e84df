package com.elveza.android.im.socket;

/**
 * What a SocketManager reports about its socket: connected (and authenticated), or broken.
 */
interface SocketStateListener {
    void onConnected(long socketId, boolean autoReconnect);

    void onSocketError(long socketId, byte errorType, String error, boolean autoReconnect);
}
