package com.elveza.android.sdk.net.socket.protocol.p5503.dto;

import com.elveza.android.data.ShortValueProvider;

/** Whether the client drops the deal rows it holds before adding these (two bytes). */
public enum ClearType implements ShortValueProvider<Short> {
    NO(0), YES(1);

    private final short value;

    ClearType(int value) {
        this.value = (short) value;
    }

    @Override
    public Short toValue() {
        return value;
    }
}
