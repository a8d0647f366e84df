package com.elveza.android.pm;

import android.os.Handler;
import android.os.Looper;

import com.elveza.android.pm.util.PushHost;
import com.elveza.android.pm.util.PushLog;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * The push service's connection to the push server, at the host and port of the push settings
 * with the device id as user name and password: connect opens it (a failed connect is tried again
 * by a ReconnectThread), update takes new settings, stop closes it and cancels a waiting retry.
 * The push server's login and message packets are not read here.
 */
public class ConnectionManager {

    private static final String TAG = LogTagUtil.getLogTag(ConnectionManager.class);

    private final PushHost host;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ConnectionListener connectionListener = new ConnectionListener() {
        @Override
        public void reconnectionFailed(Exception e) {
            PushLog.logInfo(TAG, "reconnection cancelled: " + e);
        }
    };

    private String serverHost;
    private int serverPort;
    private String username;
    private String password;
    private Socket socket;
    private ReconnectThread reconnection;
    private boolean stopped;

    ConnectionManager(PushHost host, String serverHost, int serverPort, String username, String password) {
        this.host = host;
        update(serverHost, serverPort, username, password);
    }

    public synchronized void update(String serverHost, int serverPort, String username, String password) {
        this.serverHost = serverHost;
        this.serverPort = serverPort;
        this.username = username;
        this.password = password;
    }

    public synchronized void connect() {
        stopped = false;
        if (socket != null && socket.isConnected() && !socket.isClosed()) {
            return;
        }
        try {
            Socket s = new Socket();
            s.connect(new InetSocketAddress(serverHost, serverPort), 10000);
            socket = s;
            PushLog.logInfo(TAG, "connected to " + serverHost + ":" + serverPort + " as " + username);
        } catch (IOException | IllegalArgumentException e) {
            PushLog.logInfo(TAG, "connect failed: " + e);
            reconnection = new ReconnectThread(this);
            reconnection.start();
        }
    }

    public synchronized void stop() {
        stopped = true;
        if (reconnection != null) {
            reconnection.interrupt();
            reconnection = null;
        }
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
            socket = null;
        }
    }

    public synchronized boolean isConnected() {
        return socket != null && socket.isConnected() && !socket.isClosed();
    }

    public Handler getHandler() {
        return handler;
    }

    public ConnectionListener getConnectionListener() {
        return connectionListener;
    }
}
