/*
 * Holds the token-auth fields as an immutable Wire message built through its Builder. newBuilder
 * copies every field and the unknown fields back out. ADAPTER encodes or decodes it by reflecting
 * over the @WireField fields and the Builder's matching public fields and setters.
 */
package com.elveza.android.im.bean.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;

import okio.ByteString;

/**
 * The IM token auth (protocol 2): the IM user id and token from an earlier auth, the device, and the protocol version. The Wire form of NewProtoEntity.LvbIM_Token, whose tags 1-3 it keeps; Version's tag is this project's own.
 */
public final class LvbIM_Token extends Message<LvbIM_Token, LvbIM_Token.Builder> {

    public static final ProtoAdapter<LvbIM_Token> ADAPTER = ProtoAdapter.newMessageAdapter(LvbIM_Token.class);

    /**
     * No DEFAULT_ constants are declared here, and nothing checks that any field is set. A missing
     * IMUserID, IMToken, Device or Version stays null and is left out of the encoded bytes.
     */
    @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#STRING")
    public final String IMUserID;

    @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#STRING")
    public final String IMToken;

    @WireField(tag = 3, adapter = "com.squareup.wire.ProtoAdapter#STRING")
    public final String Device;

    /**
     * Version is a plain INT32, so values 0 to 127 take one varint byte while a negative number
     * takes ten.
     */
    @WireField(tag = 4, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer Version;

    public LvbIM_Token(String IMUserID, String IMToken, String Device, Integer Version, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.IMUserID = IMUserID;
        this.IMToken = IMToken;
        this.Device = Device;
        this.Version = Version;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.IMUserID = IMUserID;
        builder.IMToken = IMToken;
        builder.Device = Device;
        builder.Version = Version;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<LvbIM_Token, Builder> {
        public String IMUserID;
        public String IMToken;
        public String Device;
        public Integer Version;

        public Builder IMUserID(String IMUserID) {
            this.IMUserID = IMUserID;
            return this;
        }

        public Builder IMToken(String IMToken) {
            this.IMToken = IMToken;
            return this;
        }

        public Builder Device(String Device) {
            this.Device = Device;
            return this;
        }

        public Builder Version(Integer Version) {
            this.Version = Version;
            return this;
        }

        @Override
        public LvbIM_Token build() {
            // build() passes the builder's current values, so setter calls made after it do not
            // reach a token already built.
            return new LvbIM_Token(IMUserID, IMToken, Device, Version, buildUnknownFields());
        }
    }
}
