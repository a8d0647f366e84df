package com.elveza.android.sdk.net.socket.protocol.p5056.dto;

import com.elveza.android.data.ValueProvider;

/** The layer of a stock of the third board (protocol 5056, one byte): 1 base, 2 innovation. */
public enum SanBanLayerType implements ValueProvider<Byte> {
    NONE(0),
    BASE(1),
    INNOVATE(2);

    private final byte value;

    SanBanLayerType(int value) {
        this.value = (byte) value;
    }

    @Override
    public Byte toValue() {
        return value;
    }
}
