package com.elveza.android.sdk.net.socket.protocol.p6050.dto;

import com.elveza.android.data.ValueProvider;

/**
 * The client kind of a day history query (6050), as in p6025 ClientAgentType: a guess.
 */
public enum ClientAgentType implements ValueProvider<Short> {
    UNKNOWN(0), // 未知
    ANDROID(1), // 安卓
    IOS(2), // 苹果
    PC(3); // 电脑

    private final short value;

    ClientAgentType(int value) {
        this.value = (short) value;
    }

    @Override
    public Short toValue() {
        return value;
    }
}
