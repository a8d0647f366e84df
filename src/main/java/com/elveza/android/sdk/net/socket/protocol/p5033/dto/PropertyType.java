package com.elveza.android.sdk.net.socket.protocol.p5033.dto;

import com.elveza.android.data.ShortValueProvider;

/** What a deal row of protocol 5033 did to the open positions (bits 30-31 of its mixed word). */
public enum PropertyType implements ShortValueProvider<Short> {
    KAI_CANG(1), PING_CANG(2), HUAN_SHOU(3);

    private final short value;

    PropertyType(int value) {
        this.value = (short) value;
    }

    @Override
    public Short toValue() {
        return value;
    }
}
