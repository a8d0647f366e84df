package com.elveza.android.sdk.net.socket.protocol.p5075.dto;

import com.elveza.android.data.ShortValueProvider;

/**
 * The table protocol 5075 asks for (two bytes): PRICE the volume sold and bought at each price,
 * UP_DOWN the volume of falling and rising ticks per row.
 */
public enum DataType implements ShortValueProvider<Short> {
    PRICE(1), UP_DOWN(2);

    private final short value;

    DataType(int value) {
        this.value = (short) value;
    }

    @Override
    public Short toValue() {
        return value;
    }
}
