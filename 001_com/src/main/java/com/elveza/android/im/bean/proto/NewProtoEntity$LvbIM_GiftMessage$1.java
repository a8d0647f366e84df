package com.elveza.android.im.bean.proto;

import cn.jiajixin.nuwa.Hack;

import com.google.protobuf.dc;
import com.google.protobuf.f;
import com.google.protobuf.z;

/**
 * Parser for LvbIM_GiftMessage. Each call builds a new message directly from the input.
 */
final class NewProtoEntity$LvbIM_GiftMessage$1 extends f {

    NewProtoEntity$LvbIM_GiftMessage$1() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public Object b(z input, dc extensionRegistry) {
        return parseMessage(input, extensionRegistry);
    }

    public NewProtoEntity$LvbIM_GiftMessage parseMessage(z input, dc extensionRegistry) {
        // Passing null as the marker assumes the message constructor ignores it. Parse errors
        // propagate out of that constructor.
        return new NewProtoEntity$LvbIM_GiftMessage(input, extensionRegistry, null);
    }
}
