package com.elveza.android.sdk.net.socket.protocol.p5528.dto;

import com.elveza.android.data.ValueProvider;

/**
 * What a field-list 5528 request names (on the wire: 3 the self-stock codes it carries).
 */
public enum RequestType implements ValueProvider<Short> {
    SelfStockCode(3);

    private final short value;

    RequestType(int value) {
        this.value = (short) value;
    }

    @Override
    public Short toValue() {
        return value;
    }
}
