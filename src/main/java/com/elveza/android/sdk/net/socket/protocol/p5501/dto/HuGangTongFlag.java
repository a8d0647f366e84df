package com.elveza.android.sdk.net.socket.protocol.p5501.dto;

import com.elveza.android.data.ValueProvider;

/**
 * Whether a stock belongs to the Shanghai-Hong Kong connect scheme (one byte: 1 = member).
 */
public enum HuGangTongFlag implements ValueProvider<Byte> {
    NONE(0),
    HGT(1);

    private final byte value;

    HuGangTongFlag(int value) {
        this.value = (byte) value;
    }

    @Override
    public Byte toValue() {
        return value;
    }
}
