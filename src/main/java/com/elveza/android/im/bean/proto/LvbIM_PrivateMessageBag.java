/*
 * Holds a batch of private messages, each an LvbIM_CommMessage nested here, as one repeated tag-1
 * field. Decoding appends each element in arrival order. Within an element, Wire fills the four
 * declared tags and keeps everything else, tag 4 included, as that element's unknown fields. The
 * outer and nested classes each have their own reflective ADAPTER and Builder, paired by name.
 */
package com.elveza.android.im.bean.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import java.util.ArrayList;
import java.util.List;

import okio.ByteString;

/**
 * A bag of private messages from the IM server (protocol -116), in the form the private-message
 * dispatcher reads (public fields, read into JSON); the tags are those of
 * NewProtoEntity.LvbIM_PrivateMessageBag. A message's sender (tag 4) stays among its unknown fields.
 */
public final class LvbIM_PrivateMessageBag extends Message<LvbIM_PrivateMessageBag, LvbIM_PrivateMessageBag.Builder> {

    public static final ProtoAdapter<LvbIM_PrivateMessageBag> ADAPTER = ProtoAdapter.newMessageAdapter(LvbIM_PrivateMessageBag.class);

    /**
     * The adapter string uses the binary name, with $ before the nested class, because it is
     * resolved as a class name at run time; a dot in its place would fail.
     */
    @WireField(tag = 1, adapter = "com.elveza.android.im.bean.proto.LvbIM_PrivateMessageBag$LvbIM_CommMessage#ADAPTER", label = WireField.Label.REPEATED)
    public final List<LvbIM_CommMessage> CommMessages;

    public LvbIM_PrivateMessageBag(List<LvbIM_CommMessage> CommMessages, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        // Keeps an unmodifiable copy, so later edits to the builder's list do not change a bag
        // that is already built.
        this.CommMessages = Internal.immutableCopyOf("CommMessages", CommMessages);
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        // A plain mutable copy, so the builder can be changed without touching this message.
        builder.CommMessages = new ArrayList<>(CommMessages);
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<LvbIM_PrivateMessageBag, Builder> {
        public List<LvbIM_CommMessage> CommMessages = new ArrayList<>();

        public Builder CommMessages(List<LvbIM_CommMessage> CommMessages) {
            // Stored as given, with no null-element check, unlike LvbIM_ChannelMessageList's
            // setter, which checks elements for null first.
            this.CommMessages = CommMessages;
            return this;
        }

        @Override
        public LvbIM_PrivateMessageBag build() {
            return new LvbIM_PrivateMessageBag(CommMessages, buildUnknownFields());
        }
    }

    /** One private message: its id, its content and what kind it is, and when it was sent. */
    public static final class LvbIM_CommMessage extends Message<LvbIM_CommMessage, LvbIM_CommMessage.Builder> {

        public static final ProtoAdapter<LvbIM_CommMessage> ADAPTER = ProtoAdapter.newMessageAdapter(LvbIM_CommMessage.class);

        /**
         * The only DEFAULT_ constant here; Content, ContentType and SendDateTime have none, so
         * null is their only sign of absence.
         */
        public static final Long DEFAULT_MSGID = 0L;

        @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#INT64")
        public final Long MsgID;

        @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#STRING")
        public final String Content;

        @WireField(tag = 3, adapter = "com.squareup.wire.ProtoAdapter#INT32")
        public final Integer ContentType;

        /**
         * Declared INT32, not INT64 like MsgID, so it holds at most 2147483647.
         */
        @WireField(tag = 5, adapter = "com.squareup.wire.ProtoAdapter#INT32")
        public final Integer SendDateTime;

        public LvbIM_CommMessage(Long MsgID, String Content, Integer ContentType, Integer SendDateTime, ByteString unknownFields) {
            super(ADAPTER, unknownFields);
            this.MsgID = MsgID;
            this.Content = Content;
            this.ContentType = ContentType;
            this.SendDateTime = SendDateTime;
        }

        @Override
        public Builder newBuilder() {
            Builder builder = new Builder();
            builder.MsgID = MsgID;
            builder.Content = Content;
            builder.ContentType = ContentType;
            builder.SendDateTime = SendDateTime;
            // Copies the unknown fields, so the sender data at tag 4 survives a rebuild and
            // re-encode.
            builder.addUnknownFields(unknownFields());
            return builder;
        }

        public static final class Builder extends Message.Builder<LvbIM_CommMessage, Builder> {
            public Long MsgID;
            public String Content;
            public Integer ContentType;
            public Integer SendDateTime;

            public Builder MsgID(Long MsgID) {
                this.MsgID = MsgID;
                return this;
            }

            public Builder Content(String Content) {
                this.Content = Content;
                return this;
            }

            public Builder ContentType(Integer ContentType) {
                this.ContentType = ContentType;
                return this;
            }

            public Builder SendDateTime(Integer SendDateTime) {
                this.SendDateTime = SendDateTime;
                return this;
            }

            @Override
            public LvbIM_CommMessage build() {
                // Builds with any field null. ContentType and SendDateTime are both Integer, so
                // the compiler does not check their order in this call.
                return new LvbIM_CommMessage(MsgID, Content, ContentType, SendDateTime, buildUnknownFields());
            }
        }
    }
}
