package com.elveza.android.sdk.net.socket.protocol.p5028.dto;

import com.elveza.android.data.ShortValueProvider;

/** The order protocol 5028 sorts its stock list in (two bytes). */
public enum SortType implements ShortValueProvider<Short> {
    DESC(1);

    private final short value;

    SortType(int value) {
        this.value = (short) value;
    }

    @Override
    public Short toValue() {
        return value;
    }
}
