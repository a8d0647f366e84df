package com.elveza.android.im.bean.proto;

import cn.jiajixin.nuwa.Hack;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;

final class NewProtoEntity$LvbIM_Receipt$1 extends AbstractParser {
    NewProtoEntity$LvbIM_Receipt$1() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Override called through AbstractParser. It delegates so that the typed parseReceipt can also
     * be called directly.
     */
    @Override
    public Object b(CodedInputStream input, ExtensionRegistryLite extensionRegistry) {
        return parseReceipt(input,extensionRegistry);
    }
    public NewProtoEntity$LvbIM_Receipt parseReceipt(CodedInputStream input, ExtensionRegistryLite extensionRegistry) {
        // All decoding happens in the message's stream constructor. null fills its access-marker
        // parameter.
        return new NewProtoEntity$LvbIM_Receipt(input, extensionRegistry, null);
    }
}
