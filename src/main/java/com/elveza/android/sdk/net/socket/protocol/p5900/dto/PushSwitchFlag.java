package com.elveza.android.sdk.net.socket.protocol.p5900.dto;

import com.elveza.android.data.ValueProvider;

/**
 * Whether the server config (5900) allows pushes: a guess.
 */
public enum PushSwitchFlag implements ValueProvider<Short> {
    OFF(0), // 关推送
    ON(1); // 开推送

    private final short value;

    PushSwitchFlag(int value) {
        this.value = (short) value;
    }

    @Override
    public Short toValue() {
        return value;
    }
}
