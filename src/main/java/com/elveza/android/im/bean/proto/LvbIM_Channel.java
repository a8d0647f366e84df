package com.elveza.android.im.bean.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;

import okio.ByteString;

/**
 * The IM socket's enter/leave-room message (protocols 31 and 32): the room and whether the user
 * comes as an audience (Type 1). This is the later form of NewProtoEntity.LvbIM_Channel, which
 * has no Type; the tags are this project's own.
 */
public final class LvbIM_Channel extends Message<LvbIM_Channel, LvbIM_Channel.Builder> {

    public static final ProtoAdapter<LvbIM_Channel> ADAPTER = ProtoAdapter.newMessageAdapter(LvbIM_Channel.class);

    public static final Integer DEFAULT_CHANNELID = 0;
    public static final Integer DEFAULT_TYPE = 0;

    @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer ChannelID;

    @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer Type;

    public LvbIM_Channel(Integer ChannelID, Integer Type, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.ChannelID = ChannelID;
        this.Type = Type;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.ChannelID = ChannelID;
        builder.Type = Type;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<LvbIM_Channel, Builder> {
        public Integer ChannelID;
        public Integer Type;

        public Builder ChannelID(Integer ChannelID) {
            this.ChannelID = ChannelID;
            return this;
        }

        public Builder Type(Integer Type) {
            this.Type = Type;
            return this;
        }

        @Override
        public LvbIM_Channel build() {
            return new LvbIM_Channel(ChannelID, Type, buildUnknownFields());
        }
    }
}
