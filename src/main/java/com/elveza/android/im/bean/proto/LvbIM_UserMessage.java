/*
 * Holds one user message, an INT64 id, a text Content and an INT32 Type, as an immutable Wire
 * message. The Builder collects the values and build() passes them, with any unknown fields, to
 * the constructor, and newBuilder copies a message back out for editing. ADAPTER encodes and
 * decodes through reflection over the @WireField fields and the Builder's matching members.
 */
package com.elveza.android.im.bean.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import okio.ByteString;

/**
 * The Wire form of NewProtoEntity.LvbIM_UserMessage, with its field names and tags, as the IM code reads it
 * (ADAPTER, public fields, DEFAULT_ values).
 */
@SuppressWarnings("unused")
public final class LvbIM_UserMessage extends Message<LvbIM_UserMessage, LvbIM_UserMessage.Builder> {

    public static final ProtoAdapter<LvbIM_UserMessage> ADAPTER = ProtoAdapter.newMessageAdapter(LvbIM_UserMessage.class);

    /**
     * Neither default is applied by the constructor or Builder, so an unset MsgID or Type stays
     * null and is left out of the encoded bytes.
     */
    public static final Long DEFAULT_MSGID = 0L;
    public static final Integer DEFAULT_TYPE = 0;

    @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#INT64")
    public final Long MsgID;

    @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#STRING")
    public final String Content;

    /**
     * Type is a plain INT32 rather than an enum, so any number passes through unchecked.
     */
    @WireField(tag = 3, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer Type;

    public LvbIM_UserMessage(Long MsgID, String Content, Integer Type, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.MsgID = MsgID;
        this.Content = Content;
        this.Type = Type;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.MsgID = MsgID;
        builder.Content = Content;
        builder.Type = Type;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<LvbIM_UserMessage, Builder> {
        public Long MsgID;
        public String Content;
        public Integer Type;

        public Builder MsgID(Long MsgID) {
            this.MsgID = MsgID;
            return this;
        }

        public Builder Content(String Content) {
            this.Content = Content;
            return this;
        }

        public Builder Type(Integer Type) {
            this.Type = Type;
            return this;
        }

        @Override
        public LvbIM_UserMessage build() {
            return new LvbIM_UserMessage(MsgID, Content, Type, buildUnknownFields());
        }
    }
}
