package com.elveza.android.sdk.net.socket.protocol.p5059.dto;

import com.elveza.android.data.ValueProvider;

/**
 * The list a 5059 request asks for. T3_SELF_STOCK: the quotes of the codes the request names.
 */
public enum RequestType implements ValueProvider<Short> {
    T3_SELF_STOCK(3);

    private final short value;

    RequestType(int value) {
        this.value = (short) value;
    }

    @Override
    public Short toValue() {
        return value;
    }
}
