/*
 * Holds one receipt as an immutable Wire message and a mutable Builder that feeds its constructor,
 * while newBuilder goes the other way, so a receipt is changed by copying it out, editing the
 * builder and building anew. ADAPTER encodes and decodes it by reflection, pairing each @WireField
 * field with the Builder's public field and setter of the same name.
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
 * A receipt for private messages (protocol -94): its sequence, which the server's feedback
 * carries back, the messages it covers and whether they arrived or were read. The tags are this
 * project's own.
 */
public final class LvbIM_SendPrivateReceipt extends Message<LvbIM_SendPrivateReceipt, LvbIM_SendPrivateReceipt.Builder> {

    public static final ProtoAdapter<LvbIM_SendPrivateReceipt> ADAPTER = ProtoAdapter.newMessageAdapter(LvbIM_SendPrivateReceipt.class);

    /**
     * The constructor never applies this default, so a Seq left unset stays null and is left out
     * when encoded.
     */
    public static final Integer DEFAULT_SEQ = 0;

    @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer Seq;

    @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#INT64", label = WireField.Label.REPEATED)
    public final List<Long> MsgID;

    @WireField(tag = 3, adapter = "com.elveza.android.im.bean.proto.LvbIM_ReceiptType#ADAPTER")
    public final LvbIM_ReceiptType ReceiptType;

    public LvbIM_SendPrivateReceipt(Integer Seq, List<Long> MsgID, LvbIM_ReceiptType ReceiptType, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.Seq = Seq;
        // immutableCopyOf throws on a null list, and the builder starts with an empty one to avoid
        // that. Each id goes out as its own tag-2 entry, since the field is repeated but not
        // packed.
        this.MsgID = Internal.immutableCopyOf("MsgID", MsgID);
        this.ReceiptType = ReceiptType;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.Seq = Seq;
        // A fresh ArrayList, so adding ids to the builder leaves this receipt's list untouched.
        builder.MsgID = new ArrayList<>(MsgID);
        builder.ReceiptType = ReceiptType;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<LvbIM_SendPrivateReceipt, Builder> {
        public Integer Seq;
        public List<Long> MsgID = new ArrayList<>();
        public LvbIM_ReceiptType ReceiptType;

        public Builder Seq(Integer Seq) {
            this.Seq = Seq;
            return this;
        }

        /**
         * Keeps the caller's list itself, so edits the caller makes before build() end up in the
         * receipt, and passing null makes build() throw.
         */
        public Builder MsgID(List<Long> MsgID) {
            this.MsgID = MsgID;
            return this;
        }

        public Builder ReceiptType(LvbIM_ReceiptType ReceiptType) {
            this.ReceiptType = ReceiptType;
            return this;
        }

        @Override
        public LvbIM_SendPrivateReceipt build() {
            return new LvbIM_SendPrivateReceipt(Seq, MsgID, ReceiptType, buildUnknownFields());
        }
    }
}
