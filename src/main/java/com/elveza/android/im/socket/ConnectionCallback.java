package com.elveza.android.im.socket;

/**
 * Hears whether an authentication packet (protocol 2 or 6) was written to the socket.
 */
interface ConnectionCallback {

    void onResult(boolean isSuccess);
}
