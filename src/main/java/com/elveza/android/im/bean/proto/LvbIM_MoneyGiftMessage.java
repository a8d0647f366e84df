/*
 * Describes a paid gift in a room: its id, type, count and money value, the sender, the room, a
 * free-text Remark, and the MsgIndexID. Its tags follow their own order, with ChannelID at tag 6
 * rather than tag 2 as in the other room messages, so copy these tags exactly rather than
 * inferring them from the sibling classes. The reflective ADAPTER decodes into the public fields
 * and leaves absent ones null.
 */
package com.elveza.android.im.bean.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import okio.ByteString;

/**
 * The Wire form of NewProtoEntity.LvbIM_MoneyGiftMessage, with its field names and tags, as the IM code reads it
 * (ADAPTER, public fields, DEFAULT_ values). MsgIndexID (the message's index in its room, which NewProtoEntity lacks)
 * has this project's own tag 100.
 */
@SuppressWarnings("unused")
public final class LvbIM_MoneyGiftMessage extends Message<LvbIM_MoneyGiftMessage, LvbIM_MoneyGiftMessage.Builder> {

    public static final ProtoAdapter<LvbIM_MoneyGiftMessage> ADAPTER = ProtoAdapter.newMessageAdapter(LvbIM_MoneyGiftMessage.class);

    /**
     * GiftID is a Long (INT64) here but an Integer (INT32) in LvbIM_GiftMessage, so one cannot be
     * assigned to the other without a conversion.
     */
    public static final Long DEFAULT_GIFTID = 0L;
    public static final Integer DEFAULT_GIFTTYPE = 0;
    public static final Integer DEFAULT_GIFTNUM = 0;
    public static final Integer DEFAULT_MONEY = 0;
    public static final Integer DEFAULT_CHANNELID = 0;
    /**
     * These are fallbacks for callers only. Sender and Remark have none, so null is their only
     * sign of absence.
     */
    public static final Long DEFAULT_MSGINDEXID = 0L;

    @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#INT64")
    public final Long GiftID;

    @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer GiftType;

    @WireField(tag = 3, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer GiftNum;

    /**
     * Money is INT32, so its largest value is 2147483647; this class does not fix its unit.
     */
    @WireField(tag = 4, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer Money;

    @WireField(tag = 5, adapter = "com.elveza.android.im.bean.proto.LvbIM_UserInfo#ADAPTER")
    public final LvbIM_UserInfo Sender;

    @WireField(tag = 6, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer ChannelID;

    /**
     * A STRING field: any text, including the empty string, round-trips as UTF-8, while null
     * leaves the tag out.
     */
    @WireField(tag = 7, adapter = "com.squareup.wire.ProtoAdapter#STRING")
    public final String Remark;

    @WireField(tag = 100, adapter = "com.squareup.wire.ProtoAdapter#INT64")
    public final Long MsgIndexID;

    public LvbIM_MoneyGiftMessage(Long GiftID, Integer GiftType, Integer GiftNum, Integer Money, LvbIM_UserInfo Sender, Integer ChannelID, String Remark, Long MsgIndexID, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.GiftID = GiftID;
        this.GiftType = GiftType;
        this.GiftNum = GiftNum;
        this.Money = Money;
        this.Sender = Sender;
        this.ChannelID = ChannelID;
        this.Remark = Remark;
        this.MsgIndexID = MsgIndexID;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.GiftID = GiftID;
        builder.GiftType = GiftType;
        builder.GiftNum = GiftNum;
        builder.Money = Money;
        builder.Sender = Sender;
        builder.ChannelID = ChannelID;
        builder.Remark = Remark;
        builder.MsgIndexID = MsgIndexID;
        // The unknown fields are copied as well, so a decode, an edit and a re-encode keep any
        // tags this class lacks.
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<LvbIM_MoneyGiftMessage, Builder> {
        public Long GiftID;
        public Integer GiftType;
        public Integer GiftNum;
        public Integer Money;
        public LvbIM_UserInfo Sender;
        public Integer ChannelID;
        public String Remark;
        public Long MsgIndexID;

        public Builder GiftID(Long GiftID) {
            this.GiftID = GiftID;
            return this;
        }

        public Builder GiftType(Integer GiftType) {
            this.GiftType = GiftType;
            return this;
        }

        public Builder GiftNum(Integer GiftNum) {
            this.GiftNum = GiftNum;
            return this;
        }

        public Builder Money(Integer Money) {
            this.Money = Money;
            return this;
        }

        public Builder Sender(LvbIM_UserInfo Sender) {
            this.Sender = Sender;
            return this;
        }

        public Builder ChannelID(Integer ChannelID) {
            this.ChannelID = ChannelID;
            return this;
        }

        public Builder Remark(String Remark) {
            this.Remark = Remark;
            return this;
        }

        public Builder MsgIndexID(Long MsgIndexID) {
            this.MsgIndexID = MsgIndexID;
            return this;
        }

        @Override
        public LvbIM_MoneyGiftMessage build() {
            // GiftType, GiftNum and Money are all Integer, so the compiler would not catch two of
            // them swapped in this call.
            return new LvbIM_MoneyGiftMessage(GiftID, GiftType, GiftNum, Money, Sender, ChannelID, Remark, MsgIndexID, buildUnknownFields());
        }
    }
}
