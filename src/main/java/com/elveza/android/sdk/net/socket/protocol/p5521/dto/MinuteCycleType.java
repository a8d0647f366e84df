package com.elveza.android.sdk.net.socket.protocol.p5521.dto;

import com.elveza.android.data.ValueProvider;

/**
 * The rows a 5521 request asks for (on the wire: 1 one row a minute of the latest day, 2 one row
 * a day, the latest first).
 */
public enum MinuteCycleType implements ValueProvider<Short> {
    MINUTE(1),
    DAY(2);

    private final short value;

    MinuteCycleType(int value) {
        this.value = (short) value;
    }

    @Override
    public Short toValue() {
        return value;
    }
}
