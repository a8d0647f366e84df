/*
 * Opens a WebSocket synchronously and relays its events to one ConnectionListener. The constructor
 * stores the listener and URI, builds the inner SocketClient with the default draft and a 2500 ms
 * timeout, and blocks in connectBlocking. After that, send, isOpen and toggleConnection all act on
 * that one client. SocketClient turns open, close and error events into listener calls and hands
 * incoming text to SocketSender.dispatch along with the listener.
 */
package com.elveza.android.lib.tracking.connection;

import android.util.Log;

import com.elveza.android.lib.tracking.data.TrackDataEntity;
import com.elveza.android.lib.tracking.socket.SocketSender;
import com.elveza.android.lib.tracking.websocket.client.WebSocketClientBase;
import com.elveza.android.lib.tracking.websocket.drafts.DefaultDraft;
import com.elveza.android.lib.tracking.websocket.handshake.Handshake;

import java.io.IOException;
import java.net.URI;

public class WebSocketConnection {
    private static final String TAG = "WebSocketConnection";
    private static final int CONNECT_TIMEOUT_MS = 2500;

    private SocketClient client;
    private ConnectionListener listener;
    private URI uri;

    public WebSocketConnection(URI uriIn, ConnectionListener listener)
            throws WebSocketConnectionException {
        super();

        // Set before the client is built, since SocketClient callbacks read listener and uri from
        // this instance and may fire during connectBlocking.
        this.listener = listener;
        this.uri = uriIn;

        try {
            // 建立连接并阻塞等待
            client = new SocketClient(uriIn, CONNECT_TIMEOUT_MS);
            // An interruption while waiting is rethrown as WebSocketConnectionException.
            client.connectBlocking();
        } catch (InterruptedException e) {
            throw new WebSocketConnectionException(e);
        }
    }

    public boolean isOpen() {
        // False as soon as the client reports closing, closed or flush-and-close.
        return !client.isClosing() && !client.isClosed() && !client.isFlushAndClose();
    }

    public void send(String message) {
        try {
            // Failures are logged and swallowed, so a failed send returns normally.
            client.send(message);
        } catch (Exception e) {
            Log.e(TAG, "Exception:" + e.getMessage());
        }

    }

    public void toggleConnection(boolean toggle) {
        // Failures of reconnect and close are logged, not thrown.
        if (client == null) return;
        try {
            // true 重连，false 关闭
            if (toggle) {
                client.reconnect();
            } else {
                client.close();
            }

        } catch (Exception e) {
            Log.e(TAG, "Exception:" + e.getMessage());
        }
    }

    /**
     * 当连接遭遇错误时抛出异常
     */
    public class WebSocketConnectionException extends IOException {
        private static final long serialVersionUID = -1884953175346045636L;

        /**
         * Copies only the cause's message; the cause itself is not attached.
         */
        WebSocketConnectionException(Throwable t) {
            super(t.getMessage());
        }
    }

    /**
     * 连接事件回调
     */
    public interface ConnectionListener {

        /**
         * 接收消息事件通知
         *
         * @param message 接收到内容
         */
        void onText(String message);

        /**
         * 连接发生错误时接收通知
         *
         * @param error 错误信息
         */
        void onFailure(String error);

        /**
         * websocket 准备完毕,可以发送数据事件通知
         */
        void onReady();

        /**
         * websocket 连接被关闭通知
         */
        void onDisconnected();

        /**
         * websocket 正在重连通知
         */
        void onReconnecting();

        /**
         * 设置websocket 无响应,暂停服务通知
         */
        void onPause();

        /**
         * 接收数据通知
         */
        void onData(TrackDataEntity trackDataEntity);

        /**
         * 握手完成，连接已打开通知
         */
        void onHandshake();

        /**
         * 连接关闭码通知
         */
        void onClosed(int code);
    }

    /**
     * WebSocket 客户端，将事件转发给监听器
     */
    private class SocketClient extends WebSocketClientBase {


        /**
         * The draft, a null third argument and the outer timeout go straight to the base
         * constructor.
         */
        SocketClient(URI url, int timeout) throws InterruptedException {
            super(url, new DefaultDraft(), null, timeout);
        }

        @Override
        public void onOpen(Handshake handshake) {
            listener.onHandshake();
        }

        @Override
        public void onMessage(String message) {
            // Text does not go to onText here; SocketSender.dispatch receives the raw message and
            // the listener.
            SocketSender.dispatch(message, listener);
        }

        @Override
        public void onClose(int code, String reason, boolean remote) {
            Log.i(TAG, "WebSocket closed. Code: " + code + ", reason: " + reason + "\nURI: " + uri);
            // Every close calls onDisconnected first, then onClosed with the close code.
            listener.onDisconnected();
            listener.onClosed(code);
        }

        @Override
        public void onError(Exception ex) {
            // Errors are logged and passed to listener.onFailure. Errors without a message are
            // reported by their description.
            String error = ex == null ? null : ex.getMessage();
            if (error == null) {
                // Example: a null exception gives the text "null"; an exception without a message
                // gives its toString.
                error = String.valueOf(ex);
            }
            Log.i(TAG, "WebSocket Error: " + error);
            listener.onFailure(error);
        }
    }

}
