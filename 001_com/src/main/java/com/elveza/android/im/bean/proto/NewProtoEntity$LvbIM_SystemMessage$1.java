package com.elveza.android.im.bean.proto;

import cn.jiajixin.nuwa.Hack;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;

/**
 * Parser shared through PARSER. It does not check whether content is present; that is left to
 * isInitialized.
 */
final class NewProtoEntity$LvbIM_SystemMessage$1 extends AbstractParser {
    NewProtoEntity$LvbIM_SystemMessage$1() {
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

    public NewProtoEntity$LvbIM_SystemMessage parsePartialFrom(CodedInputStream input,
            ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        // A message without content is still returned here.
        return new NewProtoEntity$LvbIM_SystemMessage(input, extensionRegistry, null);
    }
}
