package com.elveza.android.sdk.net.socket.protocol.p5530.dto;

import com.elveza.android.data.ValueProvider;

/**
 * How a warrant filter of 5530 compares: equal to its one value, below or above its one value,
 * or between its two values (both ends included). Sent as its value (two bytes).
 */
public enum FilterCondition implements ValueProvider<Short> {
    EXACTLY_MATCH(1),
    LESS_THAN(2),
    GREATER_THAN(3),
    BETWEEN(4);

    private final short value;

    FilterCondition(int value) {
        this.value = (short) value;
    }

    @Override
    public Short toValue() {
        return value;
    }
}
