package com.elveza.android.sdk.net.socket.protocol.p5900.dto;

import com.elveza.android.data.ValueProvider;

/**
 * Whether the server config (5900) lets a second login kick the first off: a guess.
 */
public enum KickOffFlag implements ValueProvider<Short> {
    OFF(0), // 不互踢
    ON(1); // 互踢

    private final short value;

    KickOffFlag(int value) {
        this.value = (short) value;
    }

    @Override
    public Short toValue() {
        return value;
    }
}
