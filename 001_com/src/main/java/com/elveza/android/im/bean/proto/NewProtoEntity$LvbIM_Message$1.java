package com.elveza.android.im.bean.proto;

import cn.jiajixin.nuwa.Hack;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;

/**
 * Parser instance behind LvbIM_Message.PARSER.
 */
final class NewProtoEntity$LvbIM_Message$1 extends AbstractParser<NewProtoEntity$LvbIM_Message> {
    NewProtoEntity$LvbIM_Message$1() {
        // Never runs; only keeps a reference to Hack.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Returns the message as decoded, without checking required fields. isInitialized on the
     * result reports whether channelID and content arrived.
     */
    public NewProtoEntity$LvbIM_Message parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return new NewProtoEntity$LvbIM_Message(input, extensionRegistry, null);
    }
}
