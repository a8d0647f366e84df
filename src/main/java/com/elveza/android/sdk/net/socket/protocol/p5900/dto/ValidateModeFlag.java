package com.elveza.android.sdk.net.socket.protocol.p5900.dto;

import com.elveza.android.data.ValueProvider;

/**
 * How the server config (5900) checks the client: a guess.
 */
public enum ValidateModeFlag implements ValueProvider<Short> {
    NONE(0), // 不校验
    TOKEN(1); // 令牌校验

    private final short value;

    ValidateModeFlag(int value) {
        this.value = (short) value;
    }

    @Override
    public Short toValue() {
        return value;
    }
}
