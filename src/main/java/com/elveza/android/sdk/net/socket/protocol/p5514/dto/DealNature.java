package com.elveza.android.sdk.net.socket.protocol.p5514.dto;

import com.elveza.android.data.ValueProvider;

/** The side that made a deal of 5514 (one byte): none, sold (1), bought (2). */
public enum DealNature implements ValueProvider<Byte> {
    NONE(0),
    SELL(1),
    BUY(2);

    private final byte value;

    DealNature(int value) {
        this.value = (byte) value;
    }

    @Override
    public Byte toValue() {
        return value;
    }
}
