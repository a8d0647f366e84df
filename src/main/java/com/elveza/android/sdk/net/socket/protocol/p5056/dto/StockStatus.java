package com.elveza.android.sdk.net.socket.protocol.p5056.dto;

import com.elveza.android.data.ValueProvider;

/** The trade status of a stock (protocol 5056, one byte): 0 trading as usual, 1 suspended. */
public enum StockStatus implements ValueProvider<Byte> {
    NORMAL(0),
    SUSPENDED(1);

    private final byte value;

    StockStatus(int value) {
        this.value = (byte) value;
    }

    @Override
    public Byte toValue() {
        return value;
    }
}
