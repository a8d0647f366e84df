package com.elveza.android.sdk.net.socket.protocol.p5069.dto;

import com.elveza.android.data.ValueProvider;

/**
 * Whether the client must drop the capital flow data it holds (5069), named as the 5066 CleanStatus that the one-day chart reads (YES = drop): the values are a guess.
 */
public enum CleanStatus implements ValueProvider<Short> {
    NO(0), // 保留
    YES(1); // 清除

    private final short value;

    CleanStatus(int value) {
        this.value = (short) value;
    }

    @Override
    public Short toValue() {
        return value;
    }
}
