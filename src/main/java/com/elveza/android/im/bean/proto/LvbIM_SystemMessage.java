/*
 * Wraps one system notice's text and its room index as an immutable Wire message. The Builder
 * assembles it, newBuilder copies it back out with its unknown fields, and the reflective ADAPTER
 * encodes it by pairing each @WireField field with the Builder's same-named field and setter.
 */
package com.elveza.android.im.bean.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import okio.ByteString;

/**
 * The Wire form of NewProtoEntity.LvbIM_SystemMessage, with its field names and tags, as the IM code reads it
 * (ADAPTER, public fields, DEFAULT_ values). MsgIndexID (the message's index in its room, which NewProtoEntity lacks)
 * has this project's own tag 100.
 */
@SuppressWarnings("unused")
public final class LvbIM_SystemMessage extends Message<LvbIM_SystemMessage, LvbIM_SystemMessage.Builder> {

    public static final ProtoAdapter<LvbIM_SystemMessage> ADAPTER = ProtoAdapter.newMessageAdapter(LvbIM_SystemMessage.class);

    /**
     * Only MsgIndexID has a default constant, and nothing here applies it, so an unset field stays
     * null.
     */
    public static final Long DEFAULT_MSGINDEXID = 0L;

    @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#STRING")
    public final String Content;

    /**
     * Both fields are optional: a null Content or MsgIndexID is omitted when encoded, and Content
     * goes out as UTF-8 length-delimited text.
     */
    @WireField(tag = 100, adapter = "com.squareup.wire.ProtoAdapter#INT64")
    public final Long MsgIndexID;

    public LvbIM_SystemMessage(String Content, Long MsgIndexID, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.Content = Content;
        this.MsgIndexID = MsgIndexID;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.Content = Content;
        builder.MsgIndexID = MsgIndexID;
        builder.addUnknownFields(unknownFields());
        // Copying unknownFields into the builder keeps tags this class lacks across a decode, edit
        // and re-encode.
        return builder;
    }

    public static final class Builder extends Message.Builder<LvbIM_SystemMessage, Builder> {
        public String Content;
        public Long MsgIndexID;

        public Builder Content(String Content) {
            this.Content = Content;
            return this;
        }

        public Builder MsgIndexID(Long MsgIndexID) {
            this.MsgIndexID = MsgIndexID;
            return this;
        }

        @Override
        public LvbIM_SystemMessage build() {
            return new LvbIM_SystemMessage(Content, MsgIndexID, buildUnknownFields());
        }
    }
}
