package com.elveza.android.sdk.net.socket.protocol.p5025.dto;

import com.elveza.android.data.ValueProvider;

/**
 * Buy or sell side of a trade (5025); the code maps entrust type 0 to BUY. The values are a guess.
 */
public enum BuySellFlag implements ValueProvider<Short> {
    BUY(0), // 买
    SELL(1), // 卖
    NONE(2); // 中性

    private final short value;

    BuySellFlag(int value) {
        this.value = (short) value;
    }

    @Override
    public Short toValue() {
        return value;
    }
}
