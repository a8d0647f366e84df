package com.elveza.android.im.bean.proto;

import cn.jiajixin.nuwa.Hack;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;

/**
 * AbstractParser subclass whose only added behaviour is building a LvbIM_MoneyGiftMessage from the
 * coded input stream.
 */
final class NewProtoEntity$LvbIM_MoneyGiftMessage$1 extends AbstractParser<NewProtoEntity$LvbIM_MoneyGiftMessage> {
    NewProtoEntity$LvbIM_MoneyGiftMessage$1() {
        // Never runs; only keeps a reference to Hack.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Returns the message as decoded, without checking required fields. The accessMarker argument
     * is always null here.
     */
    public NewProtoEntity$LvbIM_MoneyGiftMessage parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return new NewProtoEntity$LvbIM_MoneyGiftMessage(input, extensionRegistry, null);
    }
}
