package com.elveza.android.sdk.net.socket.protocol.p5028.dto;

import com.elveza.android.data.ValueProvider;

/**
 * How the asked field numbers of a 5028 request are written: a byte or two bytes each. The values
 * are a guess.
 */
public enum FieldIdArrayType implements ValueProvider<Short> {
    BYTE(0),
    SHORT(1);

    private final short value;

    FieldIdArrayType(int value) {
        this.value = (short) value;
    }

    @Override
    public Short toValue() {
        return value;
    }
}
