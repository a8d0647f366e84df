package com.elveza.android.sdk.net.socket.protocol.p5054.dto;

import com.elveza.android.data.ValueProvider;

/**
 * The state of a northbound/southbound quota (5054), beside each amount pair: a guess.
 */
public enum AmountFlag implements ValueProvider<Short> {
    NONE(0), // 无数据
    NORMAL(1), // 正常
    USED_UP(2); // 额度用完

    private final short value;

    AmountFlag(int value) {
        this.value = (short) value;
    }

    @Override
    public Short toValue() {
        return value;
    }
}
