package com.elveza.android.sdk.net.socket.protocol.p5048.dto;

import com.elveza.android.data.ValueProvider;

/**
 * The report quarter of a sector quote (5048): a guess, the quarters in order.
 */
public enum Season implements ValueProvider<Short> {
    Q1(1), // 一季报
    Q2(2), // 中报
    Q3(3), // 三季报
    Q4(4); // 年报

    private final short value;

    Season(int value) {
        this.value = (short) value;
    }

    @Override
    public Short toValue() {
        return value;
    }
}
