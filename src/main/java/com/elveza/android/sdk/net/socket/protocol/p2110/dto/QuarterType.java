package com.elveza.android.sdk.net.socket.protocol.p2110.dto;

import com.elveza.android.data.ShortValueProvider;

/**
 * The quarter (季度, "jiDu") of the quarterly data of protocols 2110 and 5020, sent as a short:
 * the quarter's number, 1 to 4.
 */
public enum QuarterType implements ShortValueProvider<Short> {

    Q1(1), Q2(2), Q3(3), Q4(4);

    private final short value;

    QuarterType(int value) {
        this.value = (short) value;
    }

    @Override
    public Short toValue() {
        return value;
    }
}
