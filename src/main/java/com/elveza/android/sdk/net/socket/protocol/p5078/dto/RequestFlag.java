package com.elveza.android.sdk.net.socket.protocol.p5078.dto;

/**
 * Request values of protocol 5078 (stock fluctuation messages).
 */
public final class RequestFlag {

    /** How many of the newest messages one request asks for. */
    public static final short COUNT = 50;

    private RequestFlag() {
    }
}
