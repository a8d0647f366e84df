package com.elveza.android.im.listener;

import java.io.OutputStream;
import java.net.Socket;

/**
 * What the IM connection service asks of the socket's manager: start on a connected socket,
 * authenticate again with new tokens, check the line, switch to a new socket, and stop.
 */
public interface SocketEventListener {
    void start(long socketId);

    void updateTokens(String newCToken, String newUToken, String newUid);

    void stop();

    void checkConnect();

    void switchSocket(long socketId, Socket socket, OutputStream outputStream, MessageReader reader);
}
