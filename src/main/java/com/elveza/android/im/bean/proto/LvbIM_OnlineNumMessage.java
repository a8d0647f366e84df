/*
 * Reports a room's online count: the room id, the number Num and the MsgIndexID, with no sender
 * and no message id. Decoding through the reflective ADAPTER fills these three fields by tag and
 * leaves any absent one null.
 */
package com.elveza.android.im.bean.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import okio.ByteString;

/**
 * The Wire form of NewProtoEntity.LvbIM_OnlineNumMessage, with its field names and tags, as the IM code reads it
 * (ADAPTER, public fields, DEFAULT_ values). MsgIndexID (the message's index in its room, which NewProtoEntity lacks)
 * has this project's own tag 100.
 */
@SuppressWarnings("unused")
public final class LvbIM_OnlineNumMessage extends Message<LvbIM_OnlineNumMessage, LvbIM_OnlineNumMessage.Builder> {

    public static final ProtoAdapter<LvbIM_OnlineNumMessage> ADAPTER = ProtoAdapter.newMessageAdapter(LvbIM_OnlineNumMessage.class);

    /**
     * Readers apply these themselves. For example, a message decoded from bytes that hold only tag
     * 2 with value 57 has Num 57 and ChannelID null, not 0.
     */
    public static final Integer DEFAULT_CHANNELID = 0;
    public static final Integer DEFAULT_NUM = 0;
    public static final Long DEFAULT_MSGINDEXID = 0L;

    @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer ChannelID;

    /**
     * Num is INT32: counts up to 127 encode in one varint byte, and counts from 128 up to 16383
     * take two.
     */
    @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer Num;

    /**
     * Its key alone takes two bytes, because tag 100 is above the one-byte range of tags 1 to 15.
     */
    @WireField(tag = 100, adapter = "com.squareup.wire.ProtoAdapter#INT64")
    public final Long MsgIndexID;

    public LvbIM_OnlineNumMessage(Integer ChannelID, Integer Num, Long MsgIndexID, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.ChannelID = ChannelID;
        this.Num = Num;
        this.MsgIndexID = MsgIndexID;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.ChannelID = ChannelID;
        builder.Num = Num;
        builder.MsgIndexID = MsgIndexID;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<LvbIM_OnlineNumMessage, Builder> {
        public Integer ChannelID;
        public Integer Num;
        public Long MsgIndexID;

        public Builder ChannelID(Integer ChannelID) {
            this.ChannelID = ChannelID;
            return this;
        }

        public Builder Num(Integer Num) {
            this.Num = Num;
            return this;
        }

        public Builder MsgIndexID(Long MsgIndexID) {
            this.MsgIndexID = MsgIndexID;
            return this;
        }

        @Override
        public LvbIM_OnlineNumMessage build() {
            // Builds with any field null, since no field here is required.
            return new LvbIM_OnlineNumMessage(ChannelID, Num, MsgIndexID, buildUnknownFields());
        }
    }
}
