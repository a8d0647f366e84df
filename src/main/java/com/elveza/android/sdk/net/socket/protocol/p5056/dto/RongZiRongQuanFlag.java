package com.elveza.android.sdk.net.socket.protocol.p5056.dto;

import com.elveza.android.data.ValueProvider;

/** Whether a stock may be bought on margin and sold short (protocol 5056, one byte). */
public enum RongZiRongQuanFlag implements ValueProvider<Byte> {
    NON_RZRQ(0),
    RZRQ(1);

    private final byte value;

    RongZiRongQuanFlag(int value) {
        this.value = (byte) value;
    }

    @Override
    public Byte toValue() {
        return value;
    }
}
