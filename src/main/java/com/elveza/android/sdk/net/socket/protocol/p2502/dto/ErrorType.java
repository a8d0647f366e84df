package com.elveza.android.sdk.net.socket.protocol.p2502.dto;

import com.elveza.android.data.ValueProvider;

/**
 * The result of a server-list request (2502), two bytes on the wire: a new list follows, the
 * client's list (its md5) is still current and no list follows, or the server failed. The numbers
 * are this app's own.
 */
public enum ErrorType implements ValueProvider<Integer> {
    SUCCESS(0), UNCHANGED(1), FAILED(2);

    private final int value;

    ErrorType(int value) {
        this.value = value;
    }

    @Override
    public Integer toValue() {
        return value;
    }
}
