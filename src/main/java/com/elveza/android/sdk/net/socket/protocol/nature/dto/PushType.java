package com.elveza.android.sdk.net.socket.protocol.nature.dto;

import com.elveza.android.data.ShortValueProvider;

/**
 * How a socket request is sent: a single request, a request that subscribes to pushes, or the
 * cancel of such a subscription. The value is what goes over the wire.
 */
public enum PushType implements ShortValueProvider<Short> {
    REQUEST(0), PUSH_REQUEST(1), PUSH_CANCEL(2);

    private final short value;

    PushType(int value) {
        this.value = (short) value;
    }

    @Override
    public Short toValue() {
        return value;
    }
}
