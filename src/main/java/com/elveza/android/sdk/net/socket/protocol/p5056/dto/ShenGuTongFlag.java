package com.elveza.android.sdk.net.socket.protocol.p5056.dto;

import com.elveza.android.data.ValueProvider;

/** Whether a Shenzhen stock is in the Shenzhen connect scheme (protocol 5056, one byte). */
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
