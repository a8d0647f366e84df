package com.elveza.android.sdk.net.socket.protocol.p5503.dto;

import com.elveza.android.data.ShortValueProvider;

/** Whether a futures deal row of protocol 5503 opened or closed positions (two bytes). */
public enum KaiPingType implements ShortValueProvider<Short> {
    KAI_CANG(1), PING_CANG(2);

    private final short value;

    KaiPingType(int value) {
        this.value = (short) value;
    }

    @Override
    public Short toValue() {
        return value;
    }
}
