package com.elveza.android.sdk.net.socket.protocol.p2502.dto;

import com.elveza.android.data.ShortValueProvider;

/**
 * The user's network operator that the server list (2502) reports, one byte on the wire.
 * The numbers are not in the code: they follow the order in which the server-list code lists
 * the operators (a guess; 0 is "unknown").
 */
public enum ISPType implements ShortValueProvider<Short> {
    UNKOWN(0), DIAN_XIN(1), LIAN_TONG(2), YI_DONG(3), TIE_TONG(4), JIAO_YU_WANG(5), HAI_WAI(6);

    private final short value;

    ISPType(int value) {
        this.value = (short) value;
    }

    @Override
    public Short toValue() {
        return value;
    }
}
