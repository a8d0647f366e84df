package com.elveza.android.sdk.net.socket.protocol.p5900.dto;

import com.elveza.android.data.ValueProvider;

/**
 * Whether the server config (5900) grants level-2 quotes: a guess.
 */
public enum L2Flag implements ValueProvider<Short> {
    OFF(0), // 无L2
    ON(1); // 有L2

    private final short value;

    L2Flag(int value) {
        this.value = (short) value;
    }

    @Override
    public Short toValue() {
        return value;
    }
}
