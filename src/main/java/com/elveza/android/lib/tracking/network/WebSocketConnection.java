/*
 * Wraps a java-websocket client for one URI and forwards its open, close and error events to the
 * ConnectionListener given at construction. Incoming text goes to TerminalMessageUtils together
 * with that listener. The constructor starts connecting. send and disconnect act on the same
 * client and log failures instead of throwing them.
 */
package com.elveza.android.lib.tracking.network;

import android.util.Log;

import com.elveza.android.lib.tracking.data.TrackDataEntity;
import com.elveza.android.lib.tracking.utils.TerminalMessageUtils;
import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.framing.CloseFrame;
import org.java_websocket.handshake.ServerHandshake;

import java.io.IOException;
import java.net.URI;

/**
 * WebSocket
 */
public class WebSocketConnection {

    private SocketClient socket;

    private ConnectionListener listener;
    private URI uri;

    public class WebSocketConnectionException extends IOException {

        private static final long serialVersionUID = -1884953175346045636L;

        /**
         * Only the cause's message is kept. The cause itself is not attached as this exception's
         * cause.
         */
        WebSocketConnectionException(Throwable cause) {
            super(cause.getMessage());
        }
    }

    public WebSocketConnection(URI uri, ConnectionListener listener) throws WebSocketConnectionException {
        this.listener = listener;
        this.uri = uri;
        try {
            // 2500 is the connect timeout handed to the client. connect() starts the handshake
            // without waiting for it to finish, so the connection may not be open yet when the
            // constructor returns.
            socket = new SocketClient(uri, 2500);
            socket.connect();
        } catch (InterruptedException e1) {
            throw new WebSocketConnectionException(e1);
        }
    }

    public boolean isAvailable() {
        // True only when the client is neither closing, closed nor connecting.
        return !socket.isClosing() && !socket.isClosed() && !socket.isConnecting();
    }

    public void send(String msg) {
        try {
            // Send errors, such as sending before the connection opens, are logged and the message
            // is dropped.
            socket.send(msg);
        } catch (Exception e) {
            Log.e("WebSocketConnection", "Exception:" + e.getMessage());
        }
    }

    public void disconnect(boolean isRemoved) {
        if (socket != null) {
            try {
                // When isRemoved is true, the connection closes at once with code NORMAL and an
                // empty reason, skipping the closing handshake that close() performs.
                if (isRemoved) socket.closeConnection(CloseFrame.NORMAL, "");
                else socket.close();
            } catch (Exception e) {
                Log.e("WebSocketConnection", "Exception:" + e.getMessage());

            }
        }
    }

    private class SocketClient extends WebSocketClient {

        SocketClient(URI serverURI, int connectTimeout) throws InterruptedException {
            super(serverURI, new Draft_6455(), null, connectTimeout);
        }

        @Override
        public void onOpen(ServerHandshake handshakeData) {
            listener.onOpen();
        }

        @Override
        public void onMessage(String message) {
            TerminalMessageUtils.handleReceipt(message, listener);
        }

        @Override
        public void onClose(int code, String reason, boolean remote) {
            Log.i("WebSocketConnection", "WebSocket closed. Code: " + code + ", reason: " + reason + "\nURI: " + uri);
            // For each close, onDisconnected is called before onClosed.
            listener.onDisconnected();
            listener.onClosed(code);
        }

        @Override
        public void onError(Exception error) {
            // With no message, this falls back to the exception's toString, or to "null" when the
            // error itself is null.
            String message = error == null ? null : error.getMessage();
            if (message == null)
                message = String.valueOf(error);
            Log.i("WebSocketConnection", "WebSocket Error: " + message);
            listener.onError(message);
        }
    }

    public interface ConnectionListener {
        void onData(TrackDataEntity track);

        void onOpen();

        void onPaused();

        void onError(String message);

        void onClosed(int code);

        void onReady();

        void onDisconnected();

        void onReconnect();

        void onMessage(String response);

    }

}
