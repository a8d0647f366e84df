package com.elveza.android.sdk.net.socket.protocol.p5502.dto;

import com.elveza.android.data.ShortValueProvider;

/**
 * Which list protocol 5502 sorts (two bytes): a market, the codes the request names, a block,
 * the user's own stocks, or a market with a stock type.
 */
public enum RequestType implements ShortValueProvider<Short> {
    T0_SHI_CHANG(0), T1_ZI_XUAN(1), T2_BAN_KUAI(2), T3_SELF_STOCK(3), T4_SHI_CHANG_JIA_LEI_XING(4);

    private final short value;

    RequestType(int value) {
        this.value = (short) value;
    }

    @Override
    public Short toValue() {
        return value;
    }
}
