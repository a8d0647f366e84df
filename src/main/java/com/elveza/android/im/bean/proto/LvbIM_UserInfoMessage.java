/*
 * Holds a user's Nickname, Level and Authenticated values, an IsGaged flag, an INT64 GagedDateTime
 * and a repeated list of LvbIM_GagChannel entries as an immutable Wire message. The Builder
 * gathers the fields, build() hands them to the constructor, and newBuilder copies a message back
 * into a new Builder with its unknown fields. ADAPTER drives encoding and decoding by reflection,
 * pairing each @WireField field with the Builder's same-named public field and setter.
 */
package com.elveza.android.im.bean.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import okio.ByteString;

/**
 * The Wire form of NewProtoEntity.LvbIM_UserInfoMessage, with its field names and tags, as the IM code reads it
 * (ADAPTER, public fields, DEFAULT_ values).
 */
@SuppressWarnings("unused")
public final class LvbIM_UserInfoMessage extends Message<LvbIM_UserInfoMessage, LvbIM_UserInfoMessage.Builder> {

    public static final ProtoAdapter<LvbIM_UserInfoMessage> ADAPTER = ProtoAdapter.newMessageAdapter(LvbIM_UserInfoMessage.class);

    /**
     * The defaults are not applied anywhere here. An IsGaged absent on the wire decodes as null,
     * not false, so checks must treat null as the default.
     */
    public static final Integer DEFAULT_LEVEL = 0;
    public static final Integer DEFAULT_AUTHENTICATED = 0;
    public static final Boolean DEFAULT_ISGAGED = false;
    public static final Long DEFAULT_GAGEDDATETIME = 0L;

    @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#STRING")
    public final String Nickname;

    @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer Level;

    @WireField(tag = 3, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer Authenticated;

    @WireField(tag = 4, adapter = "com.squareup.wire.ProtoAdapter#BOOL")
    public final Boolean IsGaged;

    /**
     * GagedDateTime is a signed INT64 whose unit this class does not fix, and a null value is
     * omitted when encoded.
     */
    @WireField(tag = 5, adapter = "com.squareup.wire.ProtoAdapter#INT64")
    public final Long GagedDateTime;

    /**
     * Each entry goes out as its own tag-6 sub-message, encoded through LvbIM_GagChannel's
     * ADAPTER.
     */
    @WireField(tag = 6, adapter = "com.elveza.android.im.bean.proto.LvbIM_GagChannel#ADAPTER", label = WireField.Label.REPEATED)
    public final java.util.List<LvbIM_GagChannel> GagChannel;

    public LvbIM_UserInfoMessage(String Nickname, Integer Level, Integer Authenticated, Boolean IsGaged, Long GagedDateTime, java.util.List<LvbIM_GagChannel> GagChannel, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.Nickname = Nickname;
        this.Level = Level;
        this.Authenticated = Authenticated;
        this.IsGaged = IsGaged;
        this.GagedDateTime = GagedDateTime;
        // A null list makes immutableCopyOf throw, which happens only if the builder's public
        // GagChannel field was set to null.
        this.GagChannel = Internal.immutableCopyOf("GagChannel", GagChannel);
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.Nickname = Nickname;
        builder.Level = Level;
        builder.Authenticated = Authenticated;
        builder.IsGaged = IsGaged;
        builder.GagedDateTime = GagedDateTime;
        builder.GagChannel = Internal.copyOf("GagChannel", GagChannel);
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<LvbIM_UserInfoMessage, Builder> {
        public String Nickname;
        public Integer Level;
        public Integer Authenticated;
        public Boolean IsGaged;
        public Long GagedDateTime;
        /**
         * Mutable from the start because decoding appends each tag-6 entry to this list in turn.
         */
        public java.util.List<LvbIM_GagChannel> GagChannel = Internal.newMutableList();

        public Builder Nickname(String Nickname) {
            this.Nickname = Nickname;
            return this;
        }

        public Builder Level(Integer Level) {
            this.Level = Level;
            return this;
        }

        public Builder Authenticated(Integer Authenticated) {
            this.Authenticated = Authenticated;
            return this;
        }

        public Builder IsGaged(Boolean IsGaged) {
            this.IsGaged = IsGaged;
            return this;
        }

        public Builder GagedDateTime(Long GagedDateTime) {
            this.GagedDateTime = GagedDateTime;
            return this;
        }

        public Builder GagChannel(java.util.List<LvbIM_GagChannel> GagChannel) {
            // Null elements or a null list are rejected here, and the list is then stored as
            // given, not copied.
            Internal.checkElementsNotNull(GagChannel);
            this.GagChannel = GagChannel;
            return this;
        }

        @Override
        public LvbIM_UserInfoMessage build() {
            // No field is required, so an empty builder yields a message whose list is empty and
            // whose other fields are null.
            return new LvbIM_UserInfoMessage(Nickname, Level, Authenticated, IsGaged, GagedDateTime, GagChannel, buildUnknownFields());
        }
    }
}
