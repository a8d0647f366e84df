package com.elveza.android.sdk.net.socket.protocol.p2114.dto;

import com.elveza.android.data.ValueProvider;

/**
 * The column a plate ranking (2114) is sorted by. The code names none; the values are a guess.
 */
public enum RankType implements ValueProvider<Short> {
    CHANGE_RATE(0), // 涨跌幅
    AMOUNT(1), // 成交额
    VOLUME(2), // 成交量
    NET_INFLOW(3); // 主力净流入

    private final short value;

    RankType(int value) {
        this.value = (short) value;
    }

    @Override
    public Short toValue() {
        return value;
    }
}
