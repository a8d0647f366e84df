package com.elveza.android.sdk.net.socket.protocol.p2200.dto;

import com.elveza.android.data.ValueProvider;

/**
 * The security type of the stock-base reply (2200). Nothing in the code names the values; they follow the order of the type list of the quote lists (p5068 StockType): a guess.
 */
public enum StockType implements ValueProvider<Short> {
    INDEX(0), // 指数
    STOCK(1), // 股票
    FUND(2), // 基金
    BOND(3), // 债券
    WARRANT(4), // 权证
    FUTURES(5), // 期货
    OTHER(6); // 其他

    private final short value;

    StockType(int value) {
        this.value = (short) value;
    }

    @Override
    public Short toValue() {
        return value;
    }
}
