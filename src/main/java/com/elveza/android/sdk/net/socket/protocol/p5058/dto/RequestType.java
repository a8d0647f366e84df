package com.elveza.android.sdk.net.socket.protocol.p5058.dto;

import com.elveza.android.data.ValueProvider;

/**
 * How a trade-detail request (5058) counts its start: COUNT asks the last n details, TIME from a sequence number (the code's comments); the values are a guess.
 */
public enum RequestType implements ValueProvider<Short> {
    COUNT(0), // 按笔数
    TIME(1); // 按时间/序号

    private final short value;

    RequestType(int value) {
        this.value = (short) value;
    }

    @Override
    public Short toValue() {
        return value;
    }
}
