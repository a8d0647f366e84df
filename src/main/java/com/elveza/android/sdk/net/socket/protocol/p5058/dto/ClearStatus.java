package com.elveza.android.sdk.net.socket.protocol.p5058.dto;

import com.elveza.android.data.ValueProvider;

/**
 * Whether the client must drop the trade details it holds (5058): a guess.
 */
public enum ClearStatus implements ValueProvider<Short> {
    KEEP(0), // 保留
    CLEAR(1); // 清除

    private final short value;

    ClearStatus(int value) {
        this.value = (short) value;
    }

    @Override
    public Short toValue() {
        return value;
    }
}
