/*
 * Wraps an SSLSocketFactory so that each socket it creates has every TLS protocol it supports
 * switched on. All five createSocket forms call the delegate first and then pass the result
 * through enableTls. Cipher suites come from the delegate unchanged.
 */
package com.elveza.android.logevent.helper;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * Wraps a connection's SSL socket factory: every socket it makes has all the TLS versions it
 * supports switched on (older systems leave the newer ones off), the rest of the factory's
 * set-up is kept.
 */
public class TlsSocketFactoryWrapper extends SSLSocketFactory {

    /**
     * This factory makes and configures the sockets; this class only changes their enabled
     * protocols afterwards.
     */
    private final SSLSocketFactory delegate;

    public TlsSocketFactoryWrapper(SSLSocketFactory delegate) {
        this.delegate = delegate;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        // This form layers over an existing socket s, and it goes through enableTls like the
        // others.
        return enableTls(delegate.createSocket(s, host, port, autoClose));
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return enableTls(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return enableTls(delegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return enableTls(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return enableTls(delegate.createSocket(address, port, localAddress, localPort));
    }

    /**
     * Sockets that are not SSLSocket are returned as they are. The enabled list becomes exactly
     * the supported names that start with "TLS", so any other protocol is switched off: supported
     * {SSLv3, TLSv1, TLSv1.1, TLSv1.2} gives enabled {TLSv1, TLSv1.1, TLSv1.2}.
     */
    private Socket enableTls(Socket socket) {
        if (socket instanceof SSLSocket) {
            SSLSocket ssl = (SSLSocket) socket;
            List<String> tls = new ArrayList<String>();
            for (String protocol : ssl.getSupportedProtocols()) {
                if (protocol.startsWith("TLS")) {
                    tls.add(protocol);
                }
            }
            // When the socket supports no TLS name, it keeps its own enabled list instead of
            // getting an empty one.
            if (!tls.isEmpty()) {
                ssl.setEnabledProtocols(tls.toArray(new String[tls.size()]));
            }
        }
        return socket;
    }
}
