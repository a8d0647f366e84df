package com.elveza.android.sdk.net.socket.protocol.p5530.dto;

import com.elveza.android.data.ValueProvider;

/** The kind of a warrant (one byte on the wire): call, put, bull or bear contract. */
public enum WarrantsType implements ValueProvider<Byte> {
    /** 认购 */
    REN_GOU(1),
    /** 认沽 */
    REN_GU(2),
    /** 牛证 */
    NIU_ZHENG(3),
    /** 熊证 */
    XIONG_ZHENG(4);

    private final byte value;

    WarrantsType(int value) {
        this.value = (byte) value;
    }

    @Override
    public Byte toValue() {
        return value;
    }

    /** The value as a filter of type LEI_XING carries it. */
    public String toValueStr() {
        return String.valueOf(value);
    }
}
