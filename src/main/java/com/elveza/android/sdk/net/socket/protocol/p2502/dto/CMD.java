package com.elveza.android.sdk.net.socket.protocol.p2502.dto;

import com.elveza.android.data.ValueProvider;

/**
 * The command of a server-list request (2502), four bytes on the wire: ask for the list of quote
 * servers. The number is this app's own.
 */
public enum CMD implements ValueProvider<Long> {
    GET_SERVER_LIST(1);

    private final long value;

    CMD(long value) {
        this.value = value;
    }

    @Override
    public Long toValue() {
        return value;
    }
}
