package com.elveza.android.sdk.net.socket.protocol.p5068.dto;

import com.elveza.android.data.ValueProvider;

/**
 * The order of a 5068 list by its sort field (on the wire: 1 ascending, 2 descending).
 */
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
