package com.elveza.android.sdk.net.socket.protocol.p5514.dto;

import com.elveza.android.data.ValueProvider;

/** How a deal request of the windows line (5514) picks its deals: the newest COUNT deals, or TIME: those before a time (one byte). */
public enum RequestType implements ValueProvider<Byte> {
    COUNT(0),
    TIME(1);

    private final byte value;

    RequestType(int value) {
        this.value = (byte) value;
    }

    @Override
    public Byte toValue() {
        return value;
    }
}
