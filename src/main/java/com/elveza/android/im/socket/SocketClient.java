/*
 * Connects the IM socket for the connection service. connect starts a SocketConnectTask tagged
 * with a new session id. The task's result is moved to the main thread, where it either builds and
 * starts the first SocketManager or switches the existing manager to the new socket. The session
 * id is the shared guard: each connect and each stop raises it, so a connect that finishes after a
 * newer connect or a stop is discarded.
 */
package com.elveza.android.im.socket;

import android.os.Handler;
import android.os.Looper;

import com.elribex.android.util.haitunutil.Logger;
import com.elveza.android.im.IMConnectionService;
import com.elveza.android.im.bean.SocketStartParams;
import com.elveza.android.im.event.SocketExternalEvent;
import com.elveza.threadpool.EMThreadFactory;
import com.elveza.threadpool.ThreadPriority;

import java.io.OutputStream;
import java.net.Socket;

/**
 * The IM connection service's hold on the socket: connects (SocketConnectTask on a worker), hands
 * a connected socket to a SocketManager (or switches the running one to it), and keeps the
 * service's state as the manager reports.
 */
public final class SocketClient implements SocketCallback, SocketStateListener {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private SocketManager manager;
    /**
     * Volatile so that the comparison on the main thread sees the latest value raised by connect
     * or stop.
     */
    private volatile long sessionId;

    public void connect(SocketStartParams params) {
        IMConnectionService.setState(IMConnectionService.State.CONNECTING);
        // A manager that is still alive means a socket ran before, so this connect is passed on as
        // a reconnect.
        boolean reconnect = manager != null;
        EMThreadFactory.newThread(ThreadPriority.NORMAL).start(new SocketConnectTask(++sessionId, params, this, reconnect));
    }

    public void checkConnect() {
        if (manager != null) {
            manager.checkConnect();
        }
    }

    public void stop() {
        sessionId++;
        if (manager != null) {
            manager.stop();
            manager = null;
        }
        IMConnectionService.setState(IMConnectionService.State.DISCONNECT);
    }

    @Override
    public void onSocketConnected(final long id, final SocketStartParams params, final Socket socket,
                                  final OutputStream output, final FrameReader input, final boolean reconnect) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // For example, connect posts task 1, then stop raises the id to 2; when task 1
                // finishes, 1 != 2, so its reader is closed and the socket is never used.
                if (id != sessionId) {
                    Logger.i("em_im drop stale socket " + id);
                    input.close();
                    return;
                }
                if (manager == null) {
                    manager = new SocketManager(params, socket, output, input, SocketClient.this, reconnect);
                    manager.start(id);
                } else {
                    manager.switchSocket(id, socket, output, input);
                }
            }
        });
    }

    @Override
    public void onSocketFailed(long id, byte errorType, String error, boolean reconnect) {
        Logger.i("em_im socket connect failed:" + error);
    }

    @Override
    public void onConnected(long socketId, boolean autoReconnect) {
        IMConnectionService.setState(IMConnectionService.State.CONNECTED);
        // The open rooms enter their channel: 0 the first connect, 1 a reconnect.
        de.greenrobot.event.EventBus.getDefault().post(new SocketExternalEvent(autoReconnect ? 1 : 0));
    }

    @Override
    public void onSocketError(long socketId, byte errorType, String error, boolean autoReconnect) {
        Logger.i("em_im socket error:" + error);
    }
}
