package com.elveza.android.im.socket;

import com.elveza.android.im.bean.SocketStartParams;

import java.io.OutputStream;
import java.net.Socket;

/**
 * What a SocketConnectTask reports: the socket connected with its streams, or the connect failed.
 */
interface SocketCallback {
    void onSocketConnected(long sessionId, SocketStartParams params, Socket socket, OutputStream output,
                           FrameReader input, boolean reconnect);

    void onSocketFailed(long sessionId, byte errorType, String error, boolean reconnect);
}
