package com.elveza.android.sdk.net.socket.protocol.p5501.dto;

import com.elveza.android.data.ValueProvider;

/**
 * The trading phase of a US stock's day (one byte), which decides whether the price board shows
 * the pre-market or the post-market line. The values are a guess.
 */
public enum TradeFlag implements ValueProvider<Byte> {
    BeforeTrading(0),
    Trading(1),
    AfterTrading(2),
    Finished(3);

    private final byte value;

    TradeFlag(int value) {
        this.value = (byte) value;
    }

    @Override
    public Byte toValue() {
        return value;
    }
}
