package com.elveza.android.sdk.net.socket.protocol.p5033.dto;

import com.elveza.android.data.ShortValueProvider;

/** The side of a deal row of protocol 5033 (bits 28-29 of its mixed word): bought at the ask or sold at the bid. */
public enum MaiMaiType implements ShortValueProvider<Short> {
    BUY(1), SELL(2);

    private final short value;

    MaiMaiType(int value) {
        this.value = (short) value;
    }

    @Override
    public Short toValue() {
        return value;
    }
}
