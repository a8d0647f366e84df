package com.elveza.android.im.bean.proto;

import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireEnum;

/**
 * What a private-message receipt tells the IM server: the message arrived, or it was read. The
 * values are this project's own.
 */
public enum LvbIM_ReceiptType implements WireEnum {
    Receive(1),
    Read(2);

    public static final ProtoAdapter<LvbIM_ReceiptType> ADAPTER = ProtoAdapter.newEnumAdapter(LvbIM_ReceiptType.class);

    private final int value;

    LvbIM_ReceiptType(int value) {
        this.value = value;
    }

    public static LvbIM_ReceiptType fromValue(int value) {
        for (LvbIM_ReceiptType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return null;
    }

    @Override
    public int getValue() {
        return value;
    }
}
