package com.elveza.android.sdk.net.socket.protocol.p5028.dto;

import com.elveza.android.data.ShortValueProvider;

/** Which list protocol 5028 reads (two bytes): T0_ZI_XUAN the codes the request names. */
public enum StockType implements ShortValueProvider<Short> {
    T0_ZI_XUAN(0);

    private final short value;

    StockType(int value) {
        this.value = (short) value;
    }

    @Override
    public Short toValue() {
        return value;
    }
}
