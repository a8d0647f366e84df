package com.elveza.android.sdk.net.socket.protocol.p5512.dto;

import com.elveza.android.data.ValueProvider;

/**
 * Whether a stock trades or is halted today (one byte); the price board marks a halted stock as
 * suspended. The values are a guess.
 */
public enum TradeStatus implements ValueProvider<Byte> {
    NORMAL(0),
    HALT(1);

    private final byte value;

    TradeStatus(int value) {
        this.value = (byte) value;
    }

    @Override
    public Byte toValue() {
        return value;
    }
}
