package com.elveza.android.sdk.net.socket.protocol.p5506.dto;

import com.elveza.android.data.ShortValueProvider;

/**
 * How the server answers a code-table page (5506, 5520). The code handles 0 as "rows follow" and
 * 1 and 2 alike as "drop the local table and fetch it anew"; the names and the meaning of 1
 * against 2 are guesses.
 */
public enum ResultFlag implements ShortValueProvider<Short> {
    OK(0), TABLE_OUTDATED(1), TABLE_UNKNOWN(2);

    private final short value;

    ResultFlag(int value) {
        this.value = (short) value;
    }

    @Override
    public Short toValue() {
        return value;
    }
}
