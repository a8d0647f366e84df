package com.elveza.android.sdk.net.socket.protocol.p6004.dto;

import com.elveza.android.data.ValueProvider;

/**
 * The price restoration of a k-line history (6004): the same codes as p6019 FuQuanType (0 none, 1 forward, 2 backward).
 */
public enum RestoreRightType implements ValueProvider<Short> {
    NONE(0), // 不复权
    FORWARD(1), // 前复权
    BACKWARD(2); // 后复权

    private final short value;

    RestoreRightType(int value) {
        this.value = (short) value;
    }

    @Override
    public Short toValue() {
        return value;
    }
}
