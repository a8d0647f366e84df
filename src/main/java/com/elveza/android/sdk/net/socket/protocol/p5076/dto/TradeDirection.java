package com.elveza.android.sdk.net.socket.protocol.p5076.dto;

import com.elveza.android.data.ValueProvider;

/**
 * The side of one deal of 5076, as TradeInfo reads its flag: 0 bought, 1 sold, any other neither.
 */
public enum TradeDirection implements ValueProvider<Short> {
    BUY(0), // 主动买
    SELL(1), // 主动卖
    NONE(2); // 中性

    private final short value;

    TradeDirection(int value) {
        this.value = (short) value;
    }

    @Override
    public Short toValue() {
        return value;
    }
}
