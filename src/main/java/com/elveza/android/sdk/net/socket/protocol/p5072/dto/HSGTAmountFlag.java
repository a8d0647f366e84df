package com.elveza.android.sdk.net.socket.protocol.p5072.dto;

import com.elveza.android.data.ValueProvider;

/**
 * Whether a Stock Connect quota amount (5072) is given: the code only reads it next to each amount; the values are a guess.
 */
public enum HSGTAmountFlag implements ValueProvider<Short> {
    NONE(0), // 无额度数据
    NORMAL(1), // 额度正常
    USED_UP(2); // 额度用完

    private final short value;

    HSGTAmountFlag(int value) {
        this.value = (short) value;
    }

    @Override
    public Short toValue() {
        return value;
    }
}
