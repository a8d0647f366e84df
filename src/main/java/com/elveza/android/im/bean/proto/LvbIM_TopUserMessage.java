/*
 * Carries a channel's online count and a list of top users as an immutable Wire message, with a
 * Builder to assemble it and newBuilder to copy it back out. ADAPTER encodes it by reflection over
 * the @WireField fields and the Builder's same-named members. Each list entry is an LvbIM_UserInfo
 * sub-message written as its own tag-3 record.
 */
package com.elveza.android.im.bean.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import okio.ByteString;

/**
 * The Wire form of NewProtoEntity.LvbIM_TopUserMessage, with its field names and tags, as the IM code reads it
 * (ADAPTER, public fields, DEFAULT_ values). MsgIndexID (the message's index in its room, which NewProtoEntity lacks)
 * has this project's own tag 100.
 */
@SuppressWarnings("unused")
public final class LvbIM_TopUserMessage extends Message<LvbIM_TopUserMessage, LvbIM_TopUserMessage.Builder> {

    public static final ProtoAdapter<LvbIM_TopUserMessage> ADAPTER = ProtoAdapter.newMessageAdapter(LvbIM_TopUserMessage.class);

    public static final Integer DEFAULT_CHANNELID = 0;
    public static final Integer DEFAULT_ONLINENUM = 0;
    /**
     * The defaults are not applied by the constructor or Builder, so an absent ChannelID,
     * OnlineNum or MsgIndexID decodes as null.
     */
    public static final Long DEFAULT_MSGINDEXID = 0L;

    @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer ChannelID;

    @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer OnlineNum;

    @WireField(tag = 3, adapter = "com.elveza.android.im.bean.proto.LvbIM_UserInfo#ADAPTER", label = WireField.Label.REPEATED)
    public final java.util.List<LvbIM_UserInfo> List;

    @WireField(tag = 100, adapter = "com.squareup.wire.ProtoAdapter#INT64")
    public final Long MsgIndexID;

    public LvbIM_TopUserMessage(Integer ChannelID, Integer OnlineNum, java.util.List<LvbIM_UserInfo> List, Long MsgIndexID, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.ChannelID = ChannelID;
        this.OnlineNum = OnlineNum;
        // immutableCopyOf throws on a null list, which the builder only holds if its public List
        // field was set to null directly.
        this.List = Internal.immutableCopyOf("List", List);
        this.MsgIndexID = MsgIndexID;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.ChannelID = ChannelID;
        builder.OnlineNum = OnlineNum;
        builder.List = Internal.copyOf("List", List);
        builder.MsgIndexID = MsgIndexID;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<LvbIM_TopUserMessage, Builder> {
        public Integer ChannelID;
        public Integer OnlineNum;
        /**
         * Starts as a mutable empty list because decoding appends each tag-3 entry to it in turn.
         * An unmodifiable list here would make those appends fail.
         */
        public java.util.List<LvbIM_UserInfo> List = Internal.newMutableList();
        public Long MsgIndexID;

        public Builder ChannelID(Integer ChannelID) {
            this.ChannelID = ChannelID;
            return this;
        }

        public Builder OnlineNum(Integer OnlineNum) {
            this.OnlineNum = OnlineNum;
            return this;
        }

        public Builder List(java.util.List<LvbIM_UserInfo> List) {
            // Rejects a null list or a null entry at this call, then stores the caller's list as
            // it is, so the caller's later edits show up in build().
            Internal.checkElementsNotNull(List);
            this.List = List;
            return this;
        }

        public Builder MsgIndexID(Long MsgIndexID) {
            this.MsgIndexID = MsgIndexID;
            return this;
        }

        @Override
        public LvbIM_TopUserMessage build() {
            return new LvbIM_TopUserMessage(ChannelID, OnlineNum, List, MsgIndexID, buildUnknownFields());
        }
    }
}
