package com.elveza.android.sdk.net.socket.protocol.p5200.dto;

import com.elveza.android.data.ValueProvider;

/**
 * The side of one price level of 5200: an ask level (SELL) or a bid level (BUY).
 */
public enum TradeFlagType implements ValueProvider<Byte> {
    SELL(1),
    BUY(2);

    private final byte value;

    TradeFlagType(int value) {
        this.value = (byte) value;
    }

    @Override
    public Byte toValue() {
        return value;
    }
}
