package com.elveza.android.sdk.net.socket.protocol.p5501.dto;

import com.elveza.android.data.ValueProvider;

/**
 * Whether a stock belongs to the Shenzhen-Hong Kong connect scheme (one byte: 1 = member).
 */
public enum ShenGuTongFlag implements ValueProvider<Byte> {
    NONE(0),
    SGT(1);

    private final byte value;

    ShenGuTongFlag(int value) {
        this.value = (byte) value;
    }

    @Override
    public Byte toValue() {
        return value;
    }
}
