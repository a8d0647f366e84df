/*
 * Packs the signed-in user's credentials and client details into one Wire message for
 * authenticating on the IM socket. Every field is a nullable String except the INT32 Version, and
 * the class has no DEFAULT_ constants, so an unset field is simply left out of the encoding.
 * Decoding fills the public fields by tag and keeps unrecognised tags as unknown fields.
 * newBuilder copies all of it into a fresh builder.
 */
package com.elveza.android.im.bean.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;

import okio.ByteString;

/**
 * The auth by the signed-in user's tokens (protocol 6): cToken, uToken, the unique id, the user id, the device, the product type and the protocol version. No file gives its tags; these are this project's own.
 */
public final class LvbIM_IntegratedToken extends Message<LvbIM_IntegratedToken, LvbIM_IntegratedToken.Builder> {

    /**
     * Wire derives the field list by reflection and finds Builder by its nested name, so Builder's
     * fields and setters must keep the same names as the message's fields.
     */
    public static final ProtoAdapter<LvbIM_IntegratedToken> ADAPTER = ProtoAdapter.newMessageAdapter(LvbIM_IntegratedToken.class);

    /**
     * Tags 1 to 7 follow declaration order. The peer must use the same numbers, because the bytes
     * carry only a tag and a value, not field names.
     */
    @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#STRING")
    public final String CToken;

    @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#STRING")
    public final String UToken;

    @WireField(tag = 3, adapter = "com.squareup.wire.ProtoAdapter#STRING")
    public final String UniqueID;

    @WireField(tag = 4, adapter = "com.squareup.wire.ProtoAdapter#STRING")
    public final String IntegratedSysUserID;

    @WireField(tag = 5, adapter = "com.squareup.wire.ProtoAdapter#STRING")
    public final String Device;

    @WireField(tag = 6, adapter = "com.squareup.wire.ProtoAdapter#STRING")
    public final String ProductType;

    /**
     * Sent as a varint, so a small version number takes one byte after the tag key.
     */
    @WireField(tag = 7, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer Version;

    public LvbIM_IntegratedToken(String CToken, String UToken, String UniqueID, String IntegratedSysUserID, String Device, String ProductType, Integer Version, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.CToken = CToken;
        this.UToken = UToken;
        this.UniqueID = UniqueID;
        this.IntegratedSysUserID = IntegratedSysUserID;
        this.Device = Device;
        this.ProductType = ProductType;
        this.Version = Version;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.CToken = CToken;
        builder.UToken = UToken;
        builder.UniqueID = UniqueID;
        builder.IntegratedSysUserID = IntegratedSysUserID;
        builder.Device = Device;
        builder.ProductType = ProductType;
        builder.Version = Version;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<LvbIM_IntegratedToken, Builder> {
        public String CToken;
        public String UToken;
        public String UniqueID;
        public String IntegratedSysUserID;
        public String Device;
        public String ProductType;
        public Integer Version;

        public Builder CToken(String CToken) {
            this.CToken = CToken;
            return this;
        }

        public Builder UToken(String UToken) {
            this.UToken = UToken;
            return this;
        }

        public Builder UniqueID(String UniqueID) {
            this.UniqueID = UniqueID;
            return this;
        }

        public Builder IntegratedSysUserID(String IntegratedSysUserID) {
            this.IntegratedSysUserID = IntegratedSysUserID;
            return this;
        }

        public Builder Device(String Device) {
            this.Device = Device;
            return this;
        }

        public Builder ProductType(String ProductType) {
            this.ProductType = ProductType;
            return this;
        }

        public Builder Version(Integer Version) {
            this.Version = Version;
            return this;
        }

        @Override
        public LvbIM_IntegratedToken build() {
            // Nothing is checked here, so a builder with only CToken and UToken set still builds
            // and encodes just those two fields.
            return new LvbIM_IntegratedToken(CToken, UToken, UniqueID, IntegratedSysUserID, Device, ProductType, Version, buildUnknownFields());
        }
    }
}
