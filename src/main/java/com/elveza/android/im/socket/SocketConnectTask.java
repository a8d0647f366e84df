/*
 * Opens the TCP connection for one IM session on a worker thread. run creates a socket with no
 * read timeout and keep-alive on, connects with retries, and opens the output stream and a
 * FrameReader over the input. It then hands all of them to SocketCallback.onSocketConnected,
 * tagged with the session id and reconnect flag. Any failure along the way sets the service state
 * to DISCONNECT, closes what was opened and reports onSocketFailed with code 2. The callback field
 * is cleared after a failure report, so failure is reported at most once.
 */
package com.elveza.android.im.socket;

import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;

import com.elveza.android.im.IMConnectionService;
import com.elveza.android.im.bean.SocketStartParams;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.NetworkUtil;
import com.elribex.android.util.haitunutil.Logger;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketException;

import org.apache.commons.io.IOUtils;

class SocketConnectTask implements Runnable {

    private static final String TAG = SocketConnectTask.class.getSimpleName();

    private volatile long sessionId;
    private SocketStartParams params;
    private Socket socket;
    private SocketAddress address;
    private OutputStream output;
    private FrameReader input;

    private int retryCount = 0;
    private boolean reconnect = false;
    private volatile SocketCallback callback;

    SocketConnectTask(long id, SocketStartParams params, @NonNull SocketCallback cb, boolean reconnect) {
        sessionId = id;
        this.params = params;
        this.callback = cb;
        this.reconnect = reconnect;
    }

    @Override
    public void run() {
        Logger.trace(TAG, "em_im InitConnectRunnable run start");
        Logger.i("开始连接socket");
        try {
            boolean result = initSocket(params.getHost(), params.getPort());
            if (result) {
                tryConnect();
            } else {
                fail((byte) 2, "初始化socket异常");
            }
        } catch (Throwable e) {
            // Any unexpected error, including runtime ones, becomes a code 2 failure; its message
            // may be null.
            fail((byte) 2, e.getMessage());
        }

        Logger.trace(TAG, "em_im InitConnectRunnable run end");
    }

    /**
     * 释放资源，通知上层连接失败
     */
    @WorkerThread
    private void fail(byte code, String msg) {
        Logger.i("em_im socket异常:" + msg);
        IMConnectionService.setState(IMConnectionService.State.DISCONNECT);
        closeSocket();
        if (callback != null) {
            callback.onSocketFailed(sessionId, code, msg, reconnect);
            // Clearing the callback makes a second fail on this task report nothing.
            callback = null;
        }
    }

    private void closeSocket() {
        Logger.trace(TAG, "em_im InitConnectRunnable closeSocket start");
        // Streams and socket may still be null if the failure came early; closeQuietly skips null,
        // and input is checked explicitly.
        IOUtils.closeQuietly(output);
        if (input != null) {
            input.close();
        }
        IOUtils.closeQuietly(socket);

        Logger.trace(TAG, "em_im InitConnectRunnable closeSocket finished");
    }

    @WorkerThread
    private void tryConnect() {
        boolean connected = doConnect() && socket.isConnected();
        if (connected) {
            onConnected();
        } else {
            Logger.trace(TAG, "em_im tryConnectToIMServer doConnect failed");
            fail((byte) 2, "连接socket服务器超时");
        }
    }

    @WorkerThread
    private void onConnected() {
        Logger.trace(TAG, "em_im tryConnectToIMServer doConnect succeed");
        Logger.i("em_im 连接socket服务器成功");
        boolean opened = openStreams();
        if (opened) {
            // Ownership of the socket and streams passes to the callback here; this task does not
            // close them on success.
            callback.onSocketConnected(sessionId, params, socket, output, input, reconnect);

        } else {
            fail((byte) 2, "从socket获取输入输出流异常");
        }
    }

    private boolean openStreams() {
        boolean opened = false;
        try {
            output = socket.getOutputStream();
            input = new FrameReader(socket.getInputStream());
            opened = true;
        } catch (IOException e) {
            Logger.trace(TAG, "em_im tryConnectToIMServer get OutputStream InputStream exception:" + e.getMessage());
        }

        return opened;
    }

    private boolean initSocket(String ip, int port) {
        boolean isSuccess = true;
        socket = new Socket();
        address = new InetSocketAddress(ip, port);
        try {
            // 0 makes reads block with no timeout; the connect timeout is set separately in
            // doConnect.
            socket.setSoTimeout(0);
            socket.setKeepAlive(true);
        } catch (SocketException e) {
            Logger.trace(TAG, "em_im init socket exception:" + e.getMessage());
            isSuccess = false;
        }

        return isSuccess;
    }

    private boolean doConnect() {
        boolean isSuccess = false;

        try {
            Logger.trace(TAG, "em_im try doConnect");
            // Waits up to 10 seconds for the connection.
            socket.connect(address, 10000);
            isSuccess = true;

        } catch (IOException e) {
            Logger.trace(TAG, "em_im doConnect exception:" + e.getMessage());
            // Retries only while the device reports a network connection, and at most three times.
            // Counts 0, 1 and 2 wait 1, 3 and 5 seconds before the next attempt, so at most four
            // attempts run, with 9 seconds of waiting plus up to 10 seconds each. retryCount is a
            // field, so the limit spans the whole task.
            if (NetworkUtil.isConnected(AppContext.get())) {
                if (retryCount < 3) {
                    try {
                        long wait = retryDelay(retryCount);
                        Logger.trace(TAG, "em_im doConnect failed current count is:" + retryCount + ", wait " + wait);
                        Thread.sleep(wait);
                    } catch (InterruptedException ie) {
                        // An interrupted wait is only logged, and the retry still goes ahead.
                        Logger.trace(TAG, ie.getMessage());
                    }
                    ++retryCount;
                    isSuccess = doConnect();
                } else {
                    Logger.trace(TAG, "em_im doConnect failed retry 3 return");
                }
            } else {
                Logger.trace(TAG, "em_im doConnect failed no network connection");
            }

        } catch (IllegalArgumentException e) {
            // Not retried; the attempt simply returns false.
            Logger.trace(TAG, "em_im connect socket exception:" + e);
        }

        return isSuccess;
    }

    /**
     * Only counts 0 to 2 reach here, because doConnect checks retryCount < 3 first; the default of
     * 0 covers any other value.
     */
    private long retryDelay(int curCount) {
        long wait;
        switch (curCount) {
            case 0:
                wait = 1000;
                break;
            case 1:
                wait = 3000;
                break;
            case 2:
                wait = 5000;
                break;
            default:
                wait = 0;
        }

        return wait;
    }
}
