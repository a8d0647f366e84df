package com.elveza.android.im.bean.proto;

import cn.jiajixin.nuwa.Hack;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;

/**
 * Parser for LvbIM_UserMessage.
 */
final class NewProtoEntity$LvbIM_UserMessage$1
        extends AbstractParser<NewProtoEntity$LvbIM_UserMessage> {
    NewProtoEntity$LvbIM_UserMessage$1() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public NewProtoEntity$LvbIM_UserMessage parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        // Performs a partial parse, so required fields are not checked here. The null argument
        // selects the package-level constructor.
        return new NewProtoEntity$LvbIM_UserMessage(input, extensionRegistry, null);
    }
}
