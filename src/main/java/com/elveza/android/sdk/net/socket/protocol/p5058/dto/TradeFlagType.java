package com.elveza.android.sdk.net.socket.protocol.p5058.dto;

import com.elveza.android.data.ValueProvider;

/**
 * The side of a trade detail (5058); the code colours BUY up and SELL down. The values are a guess,
 * kept to the buy/sell panels' drawing (BuyDealDrawHelper colours 1 as a fall and 2 as a rise).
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
