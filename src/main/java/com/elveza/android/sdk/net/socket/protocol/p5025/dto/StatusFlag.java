/*
 * Lists status flags as the single-bit values 1 through 128, each returned as a short by toValue.
 */
package com.elveza.android.sdk.net.socket.protocol.p5025.dto;

import com.elveza.android.data.ValueProvider;

public enum StatusFlag implements ValueProvider<Short> {
    SELL_DEAL(1), SELL_CANCEL(2), SELL_INCREASE(4), SELL_BIG(8), BUY_DEAL(16), BUY_CANCEL(32), BUY_INCREASE(64), BUY_BIG(128);

    private long value;

    private StatusFlag(long value) {
        this.value = value;
    }

    @Override
    public Short toValue() {
        return (short) value;
    }
}
