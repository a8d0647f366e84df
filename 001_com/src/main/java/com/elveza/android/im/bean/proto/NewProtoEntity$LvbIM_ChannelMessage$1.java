package com.elveza.android.im.bean.proto;

import cn.jiajixin.nuwa.Hack;

import com.google.protobuf.dc;
import com.google.protobuf.f;
import com.google.protobuf.z;

/**
 * Parser for LvbIM_ChannelMessage. b forwards to parsePartialFrom, which runs the parsing
 * constructor and passes null as its marker argument.
 */
final class NewProtoEntity$LvbIM_ChannelMessage$1 extends f {
    NewProtoEntity$LvbIM_ChannelMessage$1() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public Object b(z input, dc extensionRegistry) {
        return parsePartialFrom(input, extensionRegistry);
    }

    public NewProtoEntity$LvbIM_ChannelMessage parsePartialFrom(
            z input,
            dc extensionRegistry) {
        return new NewProtoEntity$LvbIM_ChannelMessage(input, extensionRegistry, null);
    }
}
