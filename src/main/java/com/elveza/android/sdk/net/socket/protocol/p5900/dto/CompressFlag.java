package com.elveza.android.sdk.net.socket.protocol.p5900.dto;

import com.elveza.android.data.ValueProvider;

/**
 * Whether the server config (5900) says replies are compressed: a guess.
 */
public enum CompressFlag implements ValueProvider<Short> {
    OFF(0), // 不压缩
    ON(1); // 压缩

    private final short value;

    CompressFlag(int value) {
        this.value = (short) value;
    }

    @Override
    public Short toValue() {
        return value;
    }
}
