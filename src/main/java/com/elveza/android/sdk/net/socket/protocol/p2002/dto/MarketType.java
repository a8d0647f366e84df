package com.elveza.android.sdk.net.socket.protocol.p2002.dto;

import com.elveza.android.data.ValueProvider;

/**
 * The market of a security of the security info (2002), as the code table numbers them (0 Shenzhen, 1 Shanghai): a guess.
 */
public enum MarketType implements ValueProvider<Short> {
    SZ(0), // 深
    SH(1), // 沪
    HK(2), // 港
    US(3); // 美

    private final short value;

    MarketType(int value) {
        this.value = (short) value;
    }

    @Override
    public Short toValue() {
        return value;
    }
}
