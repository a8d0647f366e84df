/*
 * Records a light effect sent in a room: its type and count, whether to show text, who sent it,
 * and the MsgIndexID. Wire's reflective ADAPTER maps each tag to the public field of the same
 * name. Decoding leaves missing fields null and keeps unknown tags, which newBuilder passes on, so
 * a re-encoded copy still carries them.
 */
package com.elveza.android.im.bean.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import okio.ByteString;

/**
 * The Wire form of NewProtoEntity.LvbIM_LightMessage, with its field names and tags, as the IM code reads it
 * (ADAPTER, public fields, DEFAULT_ values). MsgIndexID (the message's index in its room, which NewProtoEntity lacks)
 * has this project's own tag 100.
 */
@SuppressWarnings("unused")
public final class LvbIM_LightMessage extends Message<LvbIM_LightMessage, LvbIM_LightMessage.Builder> {

    /**
     * A shared adapter used for all encoding and decoding of this type; building it reflects over
     * this class and its nested Builder.
     */
    public static final ProtoAdapter<LvbIM_LightMessage> ADAPTER = ProtoAdapter.newMessageAdapter(LvbIM_LightMessage.class);

    /**
     * Not applied on decode: if tag 5 is absent, IsShowText is null, and a reader expecting false
     * must use DEFAULT_ISSHOWTEXT.
     */
    public static final Long DEFAULT_MSGID = 0L;
    public static final Integer DEFAULT_CHANNELID = 0;
    public static final Integer DEFAULT_LIGHTTYPE = 0;
    public static final Integer DEFAULT_LIGHTNUM = 0;
    public static final Boolean DEFAULT_ISSHOWTEXT = false;
    public static final Long DEFAULT_MSGINDEXID = 0L;

    @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#INT64")
    public final Long MsgID;

    @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer ChannelID;

    /**
     * LightType and LightNum are separate INT32 tags. A count of 300 encodes as a two-byte varint,
     * because 300 exceeds the one-byte limit of 127.
     */
    @WireField(tag = 3, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer LightType;

    @WireField(tag = 4, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer LightNum;

    /**
     * A boxed Boolean has three states: true, false, or null when the tag was absent.
     */
    @WireField(tag = 5, adapter = "com.squareup.wire.ProtoAdapter#BOOL")
    public final Boolean IsShowText;

    /**
     * A nested message whose adapter is looked up by its string name at run time; the compiler
     * does not check it.
     */
    @WireField(tag = 6, adapter = "com.elveza.android.im.bean.proto.LvbIM_UserInfo#ADAPTER")
    public final LvbIM_UserInfo Sender;

    @WireField(tag = 100, adapter = "com.squareup.wire.ProtoAdapter#INT64")
    public final Long MsgIndexID;

    public LvbIM_LightMessage(Long MsgID, Integer ChannelID, Integer LightType, Integer LightNum, Boolean IsShowText, LvbIM_UserInfo Sender, Long MsgIndexID, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.MsgID = MsgID;
        this.ChannelID = ChannelID;
        this.LightType = LightType;
        this.LightNum = LightNum;
        this.IsShowText = IsShowText;
        this.Sender = Sender;
        this.MsgIndexID = MsgIndexID;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.MsgID = MsgID;
        builder.ChannelID = ChannelID;
        builder.LightType = LightType;
        builder.LightNum = LightNum;
        builder.IsShowText = IsShowText;
        builder.Sender = Sender;
        builder.MsgIndexID = MsgIndexID;
        // Also carries over the unknown fields, so tags this class does not know survive a decode,
        // an edit and a re-encode.
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<LvbIM_LightMessage, Builder> {
        public Long MsgID;
        public Integer ChannelID;
        public Integer LightType;
        public Integer LightNum;
        public Boolean IsShowText;
        public LvbIM_UserInfo Sender;
        public Long MsgIndexID;

        public Builder MsgID(Long MsgID) {
            this.MsgID = MsgID;
            return this;
        }

        public Builder ChannelID(Integer ChannelID) {
            this.ChannelID = ChannelID;
            return this;
        }

        public Builder LightType(Integer LightType) {
            this.LightType = LightType;
            return this;
        }

        public Builder LightNum(Integer LightNum) {
            this.LightNum = LightNum;
            return this;
        }

        public Builder IsShowText(Boolean IsShowText) {
            this.IsShowText = IsShowText;
            return this;
        }

        public Builder Sender(LvbIM_UserInfo Sender) {
            this.Sender = Sender;
            return this;
        }

        public Builder MsgIndexID(Long MsgIndexID) {
            this.MsgIndexID = MsgIndexID;
            return this;
        }

        @Override
        public LvbIM_LightMessage build() {
            // Argument order matters here: LightType and LightNum are both Integer, so swapping
            // them would still compile.
            return new LvbIM_LightMessage(MsgID, ChannelID, LightType, LightNum, IsShowText, Sender, MsgIndexID, buildUnknownFields());
        }
    }
}
