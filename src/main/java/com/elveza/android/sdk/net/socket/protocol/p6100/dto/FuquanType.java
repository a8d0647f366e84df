package com.elveza.android.sdk.net.socket.protocol.p6100.dto;

import com.elveza.android.data.ShortValueProvider;

/**
 * How k-line prices are adjusted for dividends and splits (the "$fuquan" byte of the k-line
 * protocols): 0 not adjusted, 1 adjusted forward (前复权), 2 adjusted backward (后复权).
 */
public enum FuquanType implements ShortValueProvider<Short> {

    NO_FUQUAN(0), QIAN_FUQUAN(1), HOU_FUQUAN(2);

    private final short value;

    FuquanType(int value) {
        this.value = (short) value;
    }

    @Override
    public Short toValue() {
        return value;
    }

    /** The type sent as value; an unknown value is read as QIAN_FUQUAN, the default. */
    public static FuquanType toSynonym(int value) {
        for (FuquanType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return QIAN_FUQUAN;
    }
}
