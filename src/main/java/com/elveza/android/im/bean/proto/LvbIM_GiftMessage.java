/*
 * Describes one gift sent in a room: which gift, how many, who sent it, the counters that go with
 * it, and the room-wide MsgIndexID. The reflective ADAPTER decodes each tag into the matching
 * public field and encodes only the non-null fields. Absent fields stay null, and unknown tags are
 * kept for re-encoding. Builder and message must keep identical field names, because Wire pairs
 * them by name, and build() passes the fields to the constructor in declaration order.
 */
package com.elveza.android.im.bean.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import okio.ByteString;

/**
 * The Wire form of NewProtoEntity.LvbIM_GiftMessage, with its field names and tags, as the IM code reads it
 * (ADAPTER, public fields, DEFAULT_ values). MsgIndexID (the message's index in its room, which NewProtoEntity lacks)
 * has this project's own tag 100.
 */
@SuppressWarnings("unused")
public final class LvbIM_GiftMessage extends Message<LvbIM_GiftMessage, LvbIM_GiftMessage.Builder> {

    /**
     * Created once, in the class's static initialiser; every encode and decode of this type goes
     * through it.
     */
    public static final ProtoAdapter<LvbIM_GiftMessage> ADAPTER = ProtoAdapter.newMessageAdapter(LvbIM_GiftMessage.class);

    /**
     * These are fallbacks that only callers apply. For example, a decoded message without tag 5
     * has GiftNum null, and a reader that needs a count must use DEFAULT_GIFTNUM, 0, itself.
     */
    public static final Long DEFAULT_MSGID = 0L;
    public static final Integer DEFAULT_CHANNELID = 0;
    public static final Integer DEFAULT_GIFTID = 0;
    public static final Boolean DEFAULT_ISCONTINUITY = false;
    public static final Integer DEFAULT_GIFTNUM = 0;
    public static final Integer DEFAULT_CLICKCOUNT = 0;
    public static final Integer DEFAULT_BUSTSID = 0;
    public static final Integer DEFAULT_TICKETS = 0;
    public static final Long DEFAULT_MSGINDEXID = 0L;

    @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#INT64")
    public final Long MsgID;

    @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer ChannelID;

    @WireField(tag = 3, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer GiftID;

    /**
     * A Boolean rather than a boolean, so null (the tag was absent) stays distinct from an
     * explicit false.
     */
    @WireField(tag = 4, adapter = "com.squareup.wire.ProtoAdapter#BOOL")
    public final Boolean IsContinuity;

    @WireField(tag = 5, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer GiftNum;

    @WireField(tag = 6, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer ClickCount;

    /**
     * Tags 3 and 5 to 8 are all INT32; a negative value still encodes, but takes a ten-byte
     * varint.
     */
    @WireField(tag = 7, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer BustsID;

    @WireField(tag = 8, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer Tickets;

    /**
     * A nested message whose adapter is resolved from a string name, so a wrong name fails only at
     * run time.
     */
    @WireField(tag = 9, adapter = "com.elveza.android.im.bean.proto.LvbIM_UserInfo#ADAPTER")
    public final LvbIM_UserInfo Sender;

    /**
     * Tag 100 needs a two-byte field key, whereas tags 1 to 9 take one byte each.
     */
    @WireField(tag = 100, adapter = "com.squareup.wire.ProtoAdapter#INT64")
    public final Long MsgIndexID;

    public LvbIM_GiftMessage(Long MsgID, Integer ChannelID, Integer GiftID, Boolean IsContinuity, Integer GiftNum, Integer ClickCount, Integer BustsID, Integer Tickets, LvbIM_UserInfo Sender, Long MsgIndexID, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.MsgID = MsgID;
        this.ChannelID = ChannelID;
        this.GiftID = GiftID;
        this.IsContinuity = IsContinuity;
        this.GiftNum = GiftNum;
        this.ClickCount = ClickCount;
        this.BustsID = BustsID;
        this.Tickets = Tickets;
        this.Sender = Sender;
        this.MsgIndexID = MsgIndexID;
    }

    @Override
    public Builder newBuilder() {
        // Copies every field and the unknown fields, so editing the builder and calling build()
        // yields a new message and leaves this one as it was.
        Builder builder = new Builder();
        builder.MsgID = MsgID;
        builder.ChannelID = ChannelID;
        builder.GiftID = GiftID;
        builder.IsContinuity = IsContinuity;
        builder.GiftNum = GiftNum;
        builder.ClickCount = ClickCount;
        builder.BustsID = BustsID;
        builder.Tickets = Tickets;
        builder.Sender = Sender;
        builder.MsgIndexID = MsgIndexID;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<LvbIM_GiftMessage, Builder> {
        public Long MsgID;
        public Integer ChannelID;
        public Integer GiftID;
        public Boolean IsContinuity;
        public Integer GiftNum;
        public Integer ClickCount;
        public Integer BustsID;
        public Integer Tickets;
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

        public Builder GiftID(Integer GiftID) {
            this.GiftID = GiftID;
            return this;
        }

        public Builder IsContinuity(Boolean IsContinuity) {
            this.IsContinuity = IsContinuity;
            return this;
        }

        public Builder GiftNum(Integer GiftNum) {
            this.GiftNum = GiftNum;
            return this;
        }

        public Builder ClickCount(Integer ClickCount) {
            this.ClickCount = ClickCount;
            return this;
        }

        public Builder BustsID(Integer BustsID) {
            this.BustsID = BustsID;
            return this;
        }

        public Builder Tickets(Integer Tickets) {
            this.Tickets = Tickets;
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
        public LvbIM_GiftMessage build() {
            // The argument order must match the constructor's parameter order; swapping two of the
            // Integer fields here would still compile.
            return new LvbIM_GiftMessage(MsgID, ChannelID, GiftID, IsContinuity, GiftNum, ClickCount, BustsID, Tickets, Sender, MsgIndexID, buildUnknownFields());
        }
    }
}
