/*
 * Supplies TCP sockets through an acquire/release pair; create returns the one built-in
 * implementation, which keeps the last socket it connected and hands it out again while that
 * socket is still open and connected. Any connect or option failure in acquire is rethrown wrapped
 * in a RuntimeException. release closes the socket only when reuse is false. The two-argument
 * create uses a 15000 ms connect timeout, a 25000 ms read timeout and reuse off.
 */
package com.elveza.android.sdk.net.socket.factory;

import com.elveza.android.util.LogUtil.Logger2;

import java.net.InetSocketAddress;
import java.net.Socket;

public abstract class SocketFactory {

    public static SocketFactory create(String host, int port, int connectTimeout, int soTimeout, boolean reuse) {
        return new SocketFactory() {
            private Socket socket;

            @Override
            public Socket acquire() {
                try {
                    // With reuse off, release has already closed the cached socket, so this test
                    // fails and a fresh connection is made on every acquire.
                    if (socket != null && !socket.isClosed() && socket.isConnected()) {
                        return socket;
                    }

                    final Socket socket = new Socket();
                    socket.setKeepAlive(true);
                    socket.setSoTimeout(soTimeout);
                    // Linger on with zero seconds makes close drop unsent data and reset the
                    // connection at once instead of waiting.
                    socket.setSoLinger(true, 0);
                    socket.connect(new InetSocketAddress(host, port), connectTimeout);
                    Logger2.debug("SingleIpSocketFactory", "new socket created! [" + host + ":" + port + "]");

                    // The cache is updated only after connect succeeds, so a failed attempt leaves
                    // the previous socket in place.
                    this.socket = socket;
                    return socket;
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }

            @Override
            public void release(Socket socket) {
                if (!reuse) {
                    try {
                        socket.close();
                    } catch (Exception e) {
                        Logger2.error("SingleIpSocketFactory", e.getMessage(), e);
                    }
                }
            }
        };
    }

    public static SocketFactory create(String host, int port) {
        return create(host, port, 15000, 25000, false);
    }

    public abstract Socket acquire();

    public abstract void release(Socket socket);
}
