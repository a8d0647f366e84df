package com.elveza.android.sdk.net.socket.protocol.p5058.dto;

import com.elveza.android.data.ValueProvider;

/**
 * The side of a trade detail (5058); the code colours BUY up and SELL down. The values are a guess.
 */
public enum TradeFlagType implements ValueProvider<Short> {
    NONE(0), // 中性
    BUY(1), // 主动买
    SELL(2); // 主动卖

    private final short value;

    TradeFlagType(int value) {
        this.value = (short) value;
    }

    @Override
    public Short toValue() {
        return value;
    }
}
