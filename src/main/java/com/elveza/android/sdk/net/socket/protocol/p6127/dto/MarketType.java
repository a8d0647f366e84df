package com.elveza.android.sdk.net.socket.protocol.p6127.dto;

import com.elveza.android.data.ValueProvider;

/**
 * The market of a Stock Connect history query (6127): a guess from the markets the code knows (Shanghai, Shenzhen, Hong Kong), in that order.
 */
public enum MarketType implements ValueProvider<Short> {
    SH(0), // 沪
    SZ(1), // 深
    HK(2); // 港

    private final short value;

    MarketType(int value) {
        this.value = (short) value;
    }

    @Override
    public Short toValue() {
        return value;
    }
}
