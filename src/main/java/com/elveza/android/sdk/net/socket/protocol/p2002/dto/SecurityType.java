package com.elveza.android.sdk.net.socket.protocol.p2002.dto;

import com.elveza.android.data.ValueProvider;

/**
 * The kind of a security of the security info (2002): a guess.
 */
public enum SecurityType implements ValueProvider<Short> {
    STOCK(0), // 股票
    INDEX(1), // 指数
    FUND(2), // 基金
    BOND(3), // 债券
    WARRANT(4), // 权证
    OTHER(5); // 其他

    private final short value;

    SecurityType(int value) {
        this.value = (short) value;
    }

    @Override
    public Short toValue() {
        return value;
    }
}
