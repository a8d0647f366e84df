package com.elveza.android.sdk.net.socket.protocol.p5503.dto;

import com.elveza.android.data.ShortValueProvider;

/** The side of a deal row of protocol 5503 (two bytes): bought at the ask or sold at the bid. */
public enum TradeType implements ShortValueProvider<Short> {
    BUY(1), SELL(2);

    private final short value;

    TradeType(int value) {
        this.value = (short) value;
    }

    @Override
    public Short toValue() {
        return value;
    }
}
