package com.elveza.android.sdk.net.socket.protocol.p5069.dto;

import com.elveza.android.data.ValueProvider;

/**
 * The period a capital flow request (5069) asks for. The code names none; the values are a guess.
 */
public enum RequestCycle implements ValueProvider<Short> {
    DAY(0), // 当日
    THREE_DAYS(1), // 3日
    FIVE_DAYS(2), // 5日
    TEN_DAYS(3); // 10日

    private final short value;

    RequestCycle(int value) {
        this.value = (short) value;
    }

    @Override
    public Short toValue() {
        return value;
    }
}
