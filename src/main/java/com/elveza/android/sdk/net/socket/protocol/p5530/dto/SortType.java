package com.elveza.android.sdk.net.socket.protocol.p5530.dto;

import com.elveza.android.data.ValueProvider;

/** The order of a 5530 list: 1 ascending, 2 descending (two bytes). */
public enum SortType implements ValueProvider<Short> {
    ASC(1),
    DESC(2);

    private final short value;

    SortType(int value) {
        this.value = (short) value;
    }

    @Override
    public Short toValue() {
        return value;
    }
}
