/*
 * Owns one TCP socket to a host and port and exposes its raw streams to subclasses. connect
 * resolves the host, connects with a 15 s timeout, enables keep-alive and a 30 s read timeout,
 * then stores both streams. closeSocket closes and clears them, and reconnect runs the two in that
 * order. Host and port are read through overridable getters, so a subclass decides which address
 * connect actually uses.
 */
package com.elveza.android.network.net;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

public class SocketConnection extends RequestDispatcher {

    private static final int DEFAULT_PRIORITY = 1;

    /**
     * Milliseconds; a connect that takes longer throws SocketTimeoutException.
     */
    protected final int CONNECT_TIMEOUT_MS = 15000;
    /**
     * Milliseconds; a read on inputStream that blocks longer throws SocketTimeoutException.
     */
    protected final int READ_TIMEOUT_MS = 30000;
    private Socket socket = null;

    protected OutputStream outputStream = null;
    protected InputStream inputStream = null;
    private String host;
    private int port;
    private int type;

    public SocketConnection(String host, int port, int serverType) throws Exception {
        super(serverType, DEFAULT_PRIORITY);
        this.host = host;
        this.port = port;
        this.type = serverType;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public int getType() {
        return type;
    }

    public String getAddress() {
        return getHost() + ":" + getPort();
    }

    protected void connect() throws Exception {
        logger.info("connect server now...url:" + getHost() + " port:" + getPort());
        try {
            InetAddress serverAddr = InetAddress.getByName(getHost());
            this.socket = new Socket();
            this.socket.connect(new InetSocketAddress(serverAddr, getPort()), CONNECT_TIMEOUT_MS);
            this.socket.setKeepAlive(true);
            this.socket.setSoTimeout(READ_TIMEOUT_MS);
            logger.info("connection is ok, ip:" + getHost() + ",port:" + getPort());
            if (this.socket.isConnected()) {
                this.outputStream = this.socket.getOutputStream();
                this.inputStream = this.socket.getInputStream();
                // startTime is set only here, when a connect succeeds.
                this.startTime = System.currentTimeMillis();
            }
        } catch (Exception e) {
            // Logged and rethrown so callers such as a server switch can react to the failure.
            logger.error(e);
            throw e;
        }
    }

    protected void closeSocket() {
        logger.info("close socket now...");

        try {
            if (this.inputStream != null) {
                this.inputStream.close();
                this.inputStream = null;
            }
            if (this.outputStream != null) {
                this.outputStream.close();
                this.outputStream = null;
            }
            if (this.socket != null) {
                // Close is skipped on a socket already closed; the reference is cleared either
                // way.
                if (this.socket.isClosed() == false) {
                    this.socket.close();
                }
                this.socket = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
            logger.error(e);
        }
    }

    protected void reconnect() throws Exception {
        logger.info("restart connecting the server");
        // Closing first releases the old streams and socket before connect replaces these fields.
        closeSocket();
        connect();
    }
}
