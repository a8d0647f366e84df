package com.elveza.android.sdk.net.socket.protocol.p5063.dto;

import com.elveza.android.data.ValueProvider;

/**
 * The state of one order in a 5063 queue: waiting, part-dealt, dealt in full, or cancelled.
 */
public enum EntrustStatus implements ValueProvider<Byte> {
    WAITING(0),
    DEAL_PART(1),
    DEAL_ALL(2),
    DEAL_CANCEL(3);

    private final byte value;

    EntrustStatus(int value) {
        this.value = (byte) value;
    }

    @Override
    public Byte toValue() {
        return value;
    }
}
