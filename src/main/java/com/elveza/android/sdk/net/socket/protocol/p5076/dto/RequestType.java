package com.elveza.android.sdk.net.socket.protocol.p5076.dto;

import com.elveza.android.data.ValueProvider;

/**
 * How a deal-by-deal request (5076) picks its rows: COUNT the newest QUERY_COUNT rows, TIME the
 * rows before START_TIME/START_ITEM_COUNT (BuySellDetailFragment's paging). The values are this
 * app's own; the quote socket stand-in reads the same.
 */
public enum RequestType implements ValueProvider<Short> {
    COUNT(0), // 按笔数
    TIME(1); // 按时间

    private final short value;

    RequestType(int value) {
        this.value = (short) value;
    }

    @Override
    public Short toValue() {
        return value;
    }
}
