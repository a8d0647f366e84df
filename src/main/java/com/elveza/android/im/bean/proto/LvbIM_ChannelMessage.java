/*
 * Carries one chat line of a room between the IM socket and the app, encoded and decoded by the
 * reflective ADAPTER from the @WireField annotations. Decoding fills the public final fields,
 * leaves any absent field null and keeps unrecognised tags in unknownFields. newBuilder copies
 * everything, those unknown fields included, so an edited copy re-encodes them unchanged.
 */
package com.elveza.android.im.bean.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import okio.ByteString;

/**
 * The Wire form of NewProtoEntity.LvbIM_ChannelMessage, with its field names and tags, as the IM code reads it
 * (ADAPTER, public fields, DEFAULT_ values). MsgIndexID (the message's index in its room, which NewProtoEntity lacks)
 * has this project's own tag 100.
 */
@SuppressWarnings("unused")
public final class LvbIM_ChannelMessage extends Message<LvbIM_ChannelMessage, LvbIM_ChannelMessage.Builder> {

    /**
     * Wire builds this by reflection. It finds the nested Builder by name and binds each message
     * field to the Builder field and setter of the same name, so renaming one side alone breaks
     * the adapter at run time.
     */
    public static final ProtoAdapter<LvbIM_ChannelMessage> ADAPTER = ProtoAdapter.newMessageAdapter(LvbIM_ChannelMessage.class);

    /**
     * This class never applies these values. A decoded message keeps null for an absent field, so
     * a reader must fall back to these itself.
     */
    public static final Long DEFAULT_MSGID = 0L;
    public static final Integer DEFAULT_CHANNELID = 0;
    public static final Long DEFAULT_MSGINDEXID = 0L;

    @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#INT64")
    public final Long MsgID;

    @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer ChannelID;

    @WireField(tag = 3, adapter = "com.squareup.wire.ProtoAdapter#STRING")
    public final String Content;

    /**
     * The adapter is named by a string that is resolved at run time, so the compiler does not
     * catch a move or rename of LvbIM_UserInfo or its ADAPTER.
     */
    @WireField(tag = 4, adapter = "com.elveza.android.im.bean.proto.LvbIM_UserInfo#ADAPTER")
    public final LvbIM_UserInfo Sender;

    /**
     * This is encoded as a varint under tag 100, whose key takes two bytes rather than the one
     * byte used by tags 1 to 15.
     */
    @WireField(tag = 100, adapter = "com.squareup.wire.ProtoAdapter#INT64")
    public final Long MsgIndexID;

    public LvbIM_ChannelMessage(Long MsgID, Integer ChannelID, String Content, LvbIM_UserInfo Sender, Long MsgIndexID, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.MsgID = MsgID;
        this.ChannelID = ChannelID;
        this.Content = Content;
        this.Sender = Sender;
        this.MsgIndexID = MsgIndexID;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.MsgID = MsgID;
        builder.ChannelID = ChannelID;
        builder.Content = Content;
        builder.Sender = Sender;
        builder.MsgIndexID = MsgIndexID;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<LvbIM_ChannelMessage, Builder> {
        public Long MsgID;
        public Integer ChannelID;
        public String Content;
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

        public Builder Content(String Content) {
            this.Content = Content;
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
        public LvbIM_ChannelMessage build() {
            return new LvbIM_ChannelMessage(MsgID, ChannelID, Content, Sender, MsgIndexID, buildUnknownFields());
        }
    }
}
