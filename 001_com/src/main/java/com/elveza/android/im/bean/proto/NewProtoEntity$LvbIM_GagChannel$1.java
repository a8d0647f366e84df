package com.elveza.android.im.bean.proto;

import cn.jiajixin.nuwa.Hack;

import com.google.protobuf.dc;
import com.google.protobuf.f;
import com.google.protobuf.z;

/**
 * Parser for LvbIM_GagChannel. Each call builds a new message directly from the input.
 */
final class NewProtoEntity$LvbIM_GagChannel$1 extends f {

    NewProtoEntity$LvbIM_GagChannel$1() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public Object b(z input, dc extensionRegistry) {
        return parseMessage(input, extensionRegistry);
    }

    public NewProtoEntity$LvbIM_GagChannel parseMessage(z input, dc extensionRegistry) {
        // Passing null as the marker works because that constructor never reads it. Parse errors
        // propagate out of the constructor.
        return new NewProtoEntity$LvbIM_GagChannel(input, extensionRegistry, null);
    }

}
