package com.elveza.android.sdk.net.socket.protocol.p5044.dto;

import com.elveza.android.data.ValueProvider;

/**
 * The order of a 5044 list by its sort field (two bytes): 0 the normal order (descending), 1 the
 * other (ascending), as a list's sort direction state counts them.
 */
public enum SortType implements ValueProvider<Short> {
    DESC(0),
    ASC(1);

    private final short value;

    SortType(int value) {
        this.value = (short) value;
    }

    @Override
    public Short toValue() {
        return value;
    }
}
