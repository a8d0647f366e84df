package com.elveza.android.sdk.net.socket.protocol.p2114.dto;

import com.elveza.android.data.ValueProvider;

/**
 * The order of a plate ranking (2114), as in the other list protocols (DESC first): a guess.
 */
public enum SortType implements ValueProvider<Short> {
    DESC(0), // 降序
    ASC(1), // 升序
    NONE(2); // 不排序

    private final short value;

    SortType(int value) {
        this.value = (short) value;
    }

    @Override
    public Short toValue() {
        return value;
    }
}
