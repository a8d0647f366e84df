/*
 * Wraps a repeated run of LvbIM_ChannelMessage so that a batch of room messages travels as one
 * payload. Each element is written under tag 1 and decoded back in the same order.
 */
package com.elveza.android.im.bean.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import okio.ByteString;

/**
 * The Wire form of NewProtoEntity.LvbIM_ChannelMessageList, with its field names and tags, as the IM code reads it
 * (ADAPTER, public fields, DEFAULT_ values).
 */
@SuppressWarnings("unused")
public final class LvbIM_ChannelMessageList extends Message<LvbIM_ChannelMessageList, LvbIM_ChannelMessageList.Builder> {

    public static final ProtoAdapter<LvbIM_ChannelMessageList> ADAPTER = ProtoAdapter.newMessageAdapter(LvbIM_ChannelMessageList.class);


    /**
     * This field is never null: the constructor turns the given list into an unmodifiable copy,
     * and an empty list encodes to nothing.
     */
    @WireField(tag = 1, adapter = "com.elveza.android.im.bean.proto.LvbIM_ChannelMessage#ADAPTER", label = WireField.Label.REPEATED)
    public final java.util.List<LvbIM_ChannelMessage> MessageList;

    public LvbIM_ChannelMessageList(java.util.List<LvbIM_ChannelMessage> MessageList, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.MessageList = Internal.immutableCopyOf("MessageList", MessageList);
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        // A mutable copy, so edits made through the builder leave this message's list untouched.
        builder.MessageList = Internal.copyOf("MessageList", MessageList);
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<LvbIM_ChannelMessageList, Builder> {
        public java.util.List<LvbIM_ChannelMessage> MessageList = Internal.newMutableList();

        public Builder MessageList(java.util.List<LvbIM_ChannelMessage> MessageList) {
            // Throws on a null element before storing. The list itself is kept by reference until
            // build() copies it, so changes the caller makes before build() appear in the built
            // message.
            Internal.checkElementsNotNull(MessageList);
            this.MessageList = MessageList;
            return this;
        }

        @Override
        public LvbIM_ChannelMessageList build() {
            return new LvbIM_ChannelMessageList(MessageList, buildUnknownFields());
        }
    }
}
