package com.elveza.android.sdk.net.socket.protocol.p5056.dto;

import com.elveza.android.data.ValueProvider;

/**
 * How a stock of the third board trades (protocol 5056, one byte, the letter of the method):
 * T by agreement, M through market makers, B call and continuous auction, C call auction.
 */
public enum SanBanTradeType implements ValueProvider<Byte> {
    NONE(0),
    METHOD_T('T'),
    METHOD_M('M'),
    METHOD_B('B'),
    METHOD_C('C');

    private final byte value;

    SanBanTradeType(int value) {
        this.value = (byte) value;
    }

    @Override
    public Byte toValue() {
        return value;
    }
}
