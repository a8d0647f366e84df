package com.elveza.android.im.socket;

/**
 * Hears the server's answer to a heartbeat.
 */
interface SocketSessionCallback {

    void onHeartbeatReceipt();
}
