package com.elveza.android.sdk.net.socket.protocol.p5501.dto;

import com.elveza.android.data.ShortValueProvider;

/** What protocol 5501 sends besides the asked fields (two bytes): Nothing asks the fields alone. */
public enum DataType implements ShortValueProvider<Short> {
    Nothing(0);

    private final short value;

    DataType(int value) {
        this.value = (short) value;
    }

    @Override
    public Short toValue() {
        return value;
    }
}
