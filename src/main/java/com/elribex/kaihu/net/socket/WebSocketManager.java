/*
 * Holds one process-wide WebSocket in static state. connect opens it through the shared OkHttp
 * client, and MessageParser parses its text frames. The connect message (id 0) stores the session
 * id; other ids are posted to every registered MessageListener through UiThreadRunner. Connect and
 * disconnect events are also posted, and the listener list is locked while it is iterated or
 * changed. Close and failure callbacks from a replaced socket are ignored by comparing against the
 * current one.
 */
package com.elribex.kaihu.net.socket;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.elribex.kaihu.log.Logger2;
import com.elribex.kaihu.model.req.BaseRequest;
import com.elribex.kaihu.model.resp.BaseRespMsg;
import com.elribex.kaihu.model.resp.ConnectRespMsg;
import com.elribex.kaihu.net.HttpClientHolder;
import com.elribex.kaihu.util.UiThreadRunner;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

public class WebSocketManager {
    private static final String TAG = "WebSocketManager";
    /**
     * Standard WebSocket normal-closure status code.
     */
    private static final int NORMAL_CLOSE_CODE = 1000;

    private static final int CONNECTING = 1;  //正在连接
    private static final int CONNECTED = 2;  //连接成功
    private static final int DISCONNECTED = 4;  //已经断开

    /**
     * Starts at 0, which matches none of the constants, so before the first connect the socket
     * counts as neither connecting nor connected.
     */
    private static int state;
    private static String url;
    private static WebSocket socket;
    private static final List<MessageListener> listeners = new ArrayList<>();
    /**
     * Set from the connect message and not cleared when the socket closes.
     */
    public static String sessionId;

    static void addListener(MessageListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    /**
     * 手动关闭连接
     *
     * @return 指令是否发出
     */
    public static boolean close() {
        // Returns OkHttp's result for starting a graceful close; state changes only when onClosed
        // or onFailure arrives.
        if (socket != null && (state == CONNECTING || state == CONNECTED)) {
            return socket.close(NORMAL_CLOSE_CODE, "finished");
        }
        return false;
    }

    static boolean sendRequest(BaseRequest request) {
        String json = MessageParser.GSON.toJson(request);
        return sendText(json);
    }

    public static boolean connect(String url) {
        // The same URL while connecting or connected does nothing and returns false; a different
        // URL first closes the live socket, whose later callbacks are then ignored.
        if (url.equals(WebSocketManager.url)) {
            if (state == CONNECTING || state == CONNECTED) {
                Logger2.debug(TAG, "already startServer: " + state);
                return false;
            }
        } else {
            if (state == CONNECTING || state == CONNECTED) {
                socket.close(NORMAL_CLOSE_CODE, "old connection");
            }
        }

        WebSocketManager.url = url;
        Request request = new Request.Builder().url(url).build();
        // State becomes CONNECTING before the socket exists; onOpen then sets CONNECTED, and
        // onClosed or onFailure sets DISCONNECTED.
        state = CONNECTING;
        socket = HttpClientHolder.client.newWebSocket(request, new WebSocketListener() {
            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                Logger2.debug(TAG, "onClosed: " + code + ", " + reason);
                // A close from a socket that connect has since replaced must not mark the new one
                // disconnected.
                if (webSocket != socket) {
                    return;
                }
                state = DISCONNECTED;
                notifyDisconnected();
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                Logger2.debug(TAG, "onClosing: " + code + ", " + reason);
            }

            @Override
            public void onFailure(WebSocket webSocket, final Throwable t, @Nullable Response response) {
                Logger2.debug(TAG, "onFailure: " + t);
                if (webSocket != socket) {
                    return;
                }
                state = DISCONNECTED;
                notifyDisconnected();
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                Logger2.debug(TAG, "__onMessage string: " + text);
                Pair<Integer, BaseRespMsg> pair = MessageParser.parse(text);
                // -1 is only logged and 0 is the session handshake; every other id, known or not,
                // goes to listeners, with a null message when the parser had no class for it.
                switch (pair.first) {
                    case -1:
                        Logger2.warn(TAG, "unknown msg: " + text);
                        break;

                    case 0:
                        ConnectRespMsg msg = (ConnectRespMsg) pair.second;
                        // A connect message without success or a session id closes the socket,
                        // which later brings onClosed and a disconnect notice.
                        if (msg != null && msg.success() && !TextUtils.isEmpty(msg.data.sessionId)) {
                            sessionId = msg.data.sessionId;
                            Logger2.debug(TAG, "sessionId msg: " + msg.data.sessionId);
                        } else if (isConnected()) {
                            socket.close(NORMAL_CLOSE_CODE, "session fail");
                        }
                        break;

                    default:
                        dispatchMessage(pair);
                        break;
                }
            }

            @Override
            public void onMessage(WebSocket webSocket, ByteString bytes) {
                Logger2.debug(TAG, "onMessage bytes: " + bytes.hex());
            }

            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                if (Logger2.isLoggable(Log.DEBUG)) {
                    Logger2.debug(TAG, "onOpen: " + response);
                }
                // Listeners learn of the connection here, before any session id has arrived.
                state = CONNECTED;

                //连接成功即通知监听者
                UiThreadRunner.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (listeners) {
                            for (MessageListener listener : listeners) {
                                listener.onConnect();
                            }
                        }
                    }
                });
            }
        });

        return true;
    }

    private static void dispatchMessage(final Pair<Integer, BaseRespMsg> pair) {
        // Posted so listeners run on the UiThreadRunner thread rather than on the socket callback
        // thread.
        UiThreadRunner.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // 遍历时与增删监听者互斥
                synchronized (listeners) {
                    for (MessageListener listener : listeners) {
                        listener.onMessage(pair.first, pair.second);
                    }
                }
            }
        });
    }

    static void removeListener(MessageListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    public static boolean isConnected() {
        // True only after onOpen and before a close or failure callback.
        return socket != null && state == CONNECTED;
    }

    private static boolean sendText(String msg) {
        // Frames are not queued while connecting; sending before onOpen returns false.
        if (socket != null && state == CONNECTED) {
            boolean sent = socket.send(msg);
            if (Logger2.isLoggable(Log.DEBUG)) {
                Logger2.debug(TAG, "__sending msg: " + msg + ", " + sent);
            }
            return sent;
        }
        return false;
    }

    private static void notifyDisconnected() {
        // Called from both onClosed and onFailure for the current socket.
        UiThreadRunner.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // 遍历时与增删监听者互斥
                synchronized (listeners) {
                    for (MessageListener listener : listeners) {
                        listener.onDisconnect();
                    }
                }
            }
        });
    }
}
