package com.elveza.android.sdk.net.socket.protocol.p6004.dto;

import com.elveza.android.data.ValueProvider;

/**
 * The k-line period as one character byte (6004): a guess, the letters m/d/w/M for minute, day, week, month.
 */
public enum KLineTypeChar implements ValueProvider<Byte> {
    MINUTE(109), // 'm'
    DAY(100), // 'd'
    WEEK(119), // 'w'
    MONTH(77); // 'M'

    private final byte value;

    KLineTypeChar(int value) {
        this.value = (byte) value;
    }

    @Override
    public Byte toValue() {
        return value;
    }
}
