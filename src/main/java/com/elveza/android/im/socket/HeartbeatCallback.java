package com.elveza.android.im.socket;

/**
 * What an auth task reports to the socket's manager: the token accepted, refused (the IM token
 * alone, or for good), or an error that ends the connection.
 */
interface HeartbeatCallback {
    void onAuthSucceed();

    void onAuthFailed(String error);

    void onImTokenAuthFailed(String error);

    void onAuthError(byte errorType, String error);
}
