package com.elveza.android.im.bean.proto;

import cn.jiajixin.nuwa.Hack;

import com.google.protobuf.dc;
import com.google.protobuf.f;
import com.google.protobuf.z;

/**
 * Parser for LvbIM_LightMessage.
 */
final class NewProtoEntity$LvbIM_LightMessage$1 extends f {
    NewProtoEntity$LvbIM_LightMessage$1() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public Object b(z input, dc extensionRegistry) {
        // All reading happens in the message's constructor. The null argument fills its unused
        // marker parameter.
        return parseLightMessage(input, extensionRegistry);
    }

    public NewProtoEntity$LvbIM_LightMessage parseLightMessage(z input, dc extensionRegistry) {
        return new NewProtoEntity$LvbIM_LightMessage(input, extensionRegistry, null);
    }
}
