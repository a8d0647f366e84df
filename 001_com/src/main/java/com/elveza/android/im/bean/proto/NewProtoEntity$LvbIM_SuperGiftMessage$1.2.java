package com.elveza.android.im.bean.proto;

import cn.jiajixin.nuwa.Hack;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;

/**
 * Parser shared through PARSER. It does not check required fields, so a message missing some of
 * them is still returned.
 */
final class NewProtoEntity$LvbIM_SuperGiftMessage$1 extends AbstractParser {
    NewProtoEntity$LvbIM_SuperGiftMessage$1() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public Object b(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        // Forwards to the typed parsePartialFrom.
        return parsePartialFrom(input, extensionRegistry);
    }

    /**
     * Partial parse: required fields are left for isInitialized to check.
     */
    public NewProtoEntity$LvbIM_SuperGiftMessage parsePartialFrom(CodedInputStream input,
            ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return new NewProtoEntity$LvbIM_SuperGiftMessage(input, extensionRegistry, null);
    }
}
