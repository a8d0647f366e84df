/*
 * Describes one user as an immutable Wire message of two strings and three numbers, built through
 * the nested Builder and copied back out with newBuilder. ADAPTER pairs each @WireField field with
 * the Builder's same-named public field and setter by reflection, so names must match on both
 * sides. LvbIM_SuperGiftMessage nests it as Sender and LvbIM_TopUserMessage as list entries, both
 * through this ADAPTER.
 */
package com.elveza.android.im.bean.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import java.util.List;

import okio.ByteString;

/**
 * The Wire form of NewProtoEntity.LvbIM_UserInfo, with its field names and tags, as the IM code reads it
 * (ADAPTER, public fields, DEFAULT_ values).
 */
@SuppressWarnings("unused")
public final class LvbIM_UserInfo extends Message<LvbIM_UserInfo, LvbIM_UserInfo.Builder> {

    public static final ProtoAdapter<LvbIM_UserInfo> ADAPTER = ProtoAdapter.newMessageAdapter(LvbIM_UserInfo.class);

    /**
     * These defaults are never applied by the constructor or the Builder. A user decoded without
     * Level, Authenticated or Relation has null there, and code reading it must fall back to 0
     * itself.
     */
    public static final Integer DEFAULT_LEVEL = 0;
    public static final Integer DEFAULT_AUTHENTICATED = 0;
    public static final Integer DEFAULT_RELATION = 0;

    /**
     * IntegratedSysUserID and Nickname have no default constants, so a missing one is null.
     */
    @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#STRING")
    public final String IntegratedSysUserID;

    @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#STRING")
    public final String Nickname;

    @WireField(tag = 3, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer Level;

    @WireField(tag = 4, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer Authenticated;

    @WireField(tag = 5, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer Relation;

    public LvbIM_UserInfo(String IntegratedSysUserID, String Nickname, Integer Level, Integer Authenticated, Integer Relation, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.IntegratedSysUserID = IntegratedSysUserID;
        this.Nickname = Nickname;
        this.Level = Level;
        this.Authenticated = Authenticated;
        this.Relation = Relation;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.IntegratedSysUserID = IntegratedSysUserID;
        builder.Nickname = Nickname;
        builder.Level = Level;
        builder.Authenticated = Authenticated;
        builder.Relation = Relation;
        // Unknown fields ride along, so tags this class does not declare survive a decode and
        // re-encode of a user.
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<LvbIM_UserInfo, Builder> {
        public String IntegratedSysUserID;
        public String Nickname;
        public Integer Level;
        public Integer Authenticated;
        public Integer Relation;

        public Builder IntegratedSysUserID(String IntegratedSysUserID) {
            this.IntegratedSysUserID = IntegratedSysUserID;
            return this;
        }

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

        public Builder Relation(Integer Relation) {
            this.Relation = Relation;
            return this;
        }

        @Override
        public LvbIM_UserInfo build() {
            // No field is checked, so a user with every field null builds and encodes to no bytes
            // beyond its unknown fields.
            return new LvbIM_UserInfo(IntegratedSysUserID, Nickname, Level, Authenticated, Relation, buildUnknownFields());
        }
    }
}
