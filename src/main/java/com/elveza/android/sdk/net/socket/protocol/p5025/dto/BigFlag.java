package com.elveza.android.sdk.net.socket.protocol.p5025.dto;

import com.elveza.android.data.ValueProvider;

/**
 * Whether a trade of the buy/sell detail (5025) is a big order. The code uses NO as the default; YES = 1 is a guess.
 */
public enum BigFlag implements ValueProvider<Short> {
    NO(0), // 非大单
    YES(1); // 大单

    private final short value;

    BigFlag(int value) {
        this.value = (short) value;
    }

    @Override
    public Short toValue() {
        return value;
    }
}
