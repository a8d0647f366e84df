package com.elveza.android.sdk.net.socket.server;

/**
 * A socket connection that can no longer be trusted: a normal (non-push) reply came back that no
 * request of this connection waits for. The connection is invalidated.
 */
public class SocketTokenException extends RuntimeException {

    public SocketTokenException() {
        super("orphan normal response on the socket token");
    }

    public SocketTokenException(String message) {
        super(message);
    }
}
