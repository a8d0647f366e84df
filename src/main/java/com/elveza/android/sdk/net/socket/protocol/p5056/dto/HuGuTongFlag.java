package com.elveza.android.sdk.net.socket.protocol.p5056.dto;

import com.elveza.android.data.ValueProvider;

/** Whether a Shanghai stock is in the Shanghai connect scheme (protocol 5056, one byte). */
public enum HuGuTongFlag implements ValueProvider<Byte> {
    NONE(0),
    HGT(1);

    private final byte value;

    HuGuTongFlag(int value) {
        this.value = (byte) value;
    }

    @Override
    public Byte toValue() {
        return value;
    }
}
