package com.elveza.android.sdk.net.socket.protocol.p5025.dto;

import com.elveza.android.data.ValueProvider;

/**
 * Whether a 5025 reply is a push (paging fields come first then). The code tests YES; YES = 1 is a guess.
 */
public enum PushFlag implements ValueProvider<Short> {
    NO(0), // 非推送
    YES(1); // 推送

    private final short value;

    PushFlag(int value) {
        this.value = (short) value;
    }

    @Override
    public Short toValue() {
        return value;
    }
}
