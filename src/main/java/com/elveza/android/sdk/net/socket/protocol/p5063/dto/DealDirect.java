package com.elveza.android.sdk.net.socket.protocol.p5063.dto;

import com.elveza.android.data.ValueProvider;

/**
 * The side of one order queue of 5063: the orders waiting at the best bid (BUY) or ask (SELL).
 */
public enum DealDirect implements ValueProvider<Short> {
    SELL(1), // 卖一队列
    BUY(2); // 买一队列

    private final short value;

    DealDirect(int value) {
        this.value = (short) value;
    }

    @Override
    public Short toValue() {
        return value;
    }
}
