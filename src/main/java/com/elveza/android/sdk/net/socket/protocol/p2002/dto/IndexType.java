package com.elveza.android.sdk.net.socket.protocol.p2002.dto;

import com.elveza.android.data.ValueProvider;

/**
 * Whether a security of the security info (2002) is an index: a guess.
 */
public enum IndexType implements ValueProvider<Short> {
    NOT_INDEX(0), // 非指数
    INDEX(1); // 指数

    private final short value;

    IndexType(int value) {
        this.value = (short) value;
    }

    @Override
    public Short toValue() {
        return value;
    }
}
