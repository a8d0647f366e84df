package com.elveza.android.sdk.net.socket.protocol.p5201.dto;

import com.elveza.android.data.ValueProvider;

/**
 * The active side of one deal of 5201 (order restoration), numbered as 5058's deals.
 */
public enum TradeFlagType implements ValueProvider<Short> {
    NONE(0), // 中性
    SELL(1), // 主动卖
    BUY(2); // 主动买

    private final short value;

    TradeFlagType(int value) {
        this.value = (short) value;
    }

    @Override
    public Short toValue() {
        return value;
    }
}
