/*
 * Carries a room id and an INT64 GagedDateTime value under tags 1 and 2, and unlike the room
 * message types it has no MsgIndexID. The reflective ADAPTER fills the fields on decode and leaves
 * null whatever the bytes lack. newBuilder carries the unknown fields on, so a re-encode keeps
 * them.
 */
package com.elveza.android.im.bean.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import java.util.List;

import okio.ByteString;

/**
 * The Wire form of NewProtoEntity.LvbIM_GagChannel, with its field names and tags, as the IM code reads it
 * (ADAPTER, public fields, DEFAULT_ values).
 */
@SuppressWarnings("unused")
public final class LvbIM_GagChannel extends Message<LvbIM_GagChannel, LvbIM_GagChannel.Builder> {

    public static final ProtoAdapter<LvbIM_GagChannel> ADAPTER = ProtoAdapter.newMessageAdapter(LvbIM_GagChannel.class);

    public static final Integer DEFAULT_CHANNELID = 0;
    /**
     * Published only for readers; neither the constructor nor build() substitutes it for a null
     * GagedDateTime.
     */
    public static final Long DEFAULT_GAGEDDATETIME = 0L;

    @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer ChannelID;

    /**
     * This is INT64, so a value above Integer.MAX_VALUE (2147483647) still round-trips, which the
     * INT32 ChannelID cannot do.
     */
    @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#INT64")
    public final Long GagedDateTime;

    public LvbIM_GagChannel(Integer ChannelID, Long GagedDateTime, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.ChannelID = ChannelID;
        this.GagedDateTime = GagedDateTime;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.ChannelID = ChannelID;
        builder.GagedDateTime = GagedDateTime;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<LvbIM_GagChannel, Builder> {
        public Integer ChannelID;
        public Long GagedDateTime;

        public Builder ChannelID(Integer ChannelID) {
            this.ChannelID = ChannelID;
            return this;
        }

        public Builder GagedDateTime(Long GagedDateTime) {
            this.GagedDateTime = GagedDateTime;
            return this;
        }

        @Override
        public LvbIM_GagChannel build() {
            // Builds even with both fields null, because no field here is required; such a message
            // encodes to zero bytes plus any unknown fields.
            return new LvbIM_GagChannel(ChannelID, GagedDateTime, buildUnknownFields());
        }
    }
}
