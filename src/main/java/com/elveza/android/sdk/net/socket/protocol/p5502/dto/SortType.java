package com.elveza.android.sdk.net.socket.protocol.p5502.dto;

import com.elveza.android.data.ShortValueProvider;

/** The order protocol 5502 sorts its list in (two bytes), as protocol 5028's DESC(1). */
public enum SortType implements ShortValueProvider<Short> {
    ASC(0), DESC(1);

    private final short value;

    SortType(int value) {
        this.value = (short) value;
    }

    @Override
    public Short toValue() {
        return value;
    }
}
