package com.elveza.android.im.bean.proto;

import cn.jiajixin.nuwa.Hack;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.ca;
import com.google.protobuf.dc;
import com.google.protobuf.dm;
import com.google.protobuf.do_;
import com.google.protobuf.du;
import com.google.protobuf.gg;
import com.google.protobuf.hw;
import com.google.protobuf.hx;
import com.google.protobuf.z;

import java.io.IOException;
import java.io.InputStream;

/**
 * Protobuf type {@code LvbIM_Channel}
 */
public final class NewProtoEntity$LvbIM_Channel extends GeneratedMessage
        implements NewProtoEntity$LvbIM_ChannelOrBuilder {
    // Use LvbIM_Channel.newBuilder() to construct.
    private NewProtoEntity$LvbIM_Channel(dm<?> builder) {
        super(builder);
        this.unknownFields = builder.getUnknownFields();
        // The body never runs, since Boolean.FALSE unboxes to false; it only adds a reference to
        // Hack in this class. The same block recurs in every constructor below.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * The NewProtoEntity$1 parameter only selects this overload so same-package code can reach the
     * private constructor; callers pass null.
     */
    NewProtoEntity$LvbIM_Channel(dm builder, NewProtoEntity$1 ignored) {
        this(builder);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Used only to build the default instance. The static block calls initFields afterwards, and
     * bitField0_ stays 0, so the default reports no channelID.
     */
    private NewProtoEntity$LvbIM_Channel(boolean noInit) {
        this.unknownFields = hw.b();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    private static final NewProtoEntity$LvbIM_Channel defaultInstance;

    public static NewProtoEntity$LvbIM_Channel getDefaultInstance() {
        return defaultInstance;
    }

    @Override
    public NewProtoEntity$LvbIM_Channel getDefaultInstanceForType() {
        return defaultInstance;
    }

    private final hw unknownFields;

    @Override
    public final hw
    getUnknownFields() {
        return this.unknownFields;
    }

    NewProtoEntity$LvbIM_Channel(z input, dc extensionRegistry, NewProtoEntity$1 ignored) {
        this(input, extensionRegistry);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Reads fields until tag 0 comes up or parseUnknownField returns false; anything it can't
     * place goes into the unknown fields.
     */
    private NewProtoEntity$LvbIM_Channel(
            z input,
            dc extensionRegistry) {
        try {
            initFields();
            hx unknownFields =
                    hw.a();
            try {
                boolean done = false;
                while (!done) {
                    int tag = input.a();
                    // A tag is (field number << 3) | wire type, so 8 is (1 << 3) | 0, field 1 as a
                    // varint. Where the default branch sits among the cases does not affect
                    // matching.
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        default: {
                            if (!parseUnknownField(input, unknownFields,
                                    extensionRegistry, tag)) {
                                done = true;
                            }
                            break;
                        }
                        case 8: {
                            // Presence comes from this bit, not from the value, so a channelID of
                            // 0 read from input still counts as set. A second field 1 in the input
                            // overwrites the first.
                            bitField0_ |= 0x00000001;
                            channelID_ = input.g();
                            break;
                        }
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                throw new InvalidProtocolBufferException(
                        e.getMessage()).setUnfinishedMessage(this);
            } finally {
                // This runs on failure too, so the message attached through setUnfinishedMessage
                // holds the fields and unknown fields read before the error.
                this.unknownFields = unknownFields.a();
                makeExtensionsImmutable();
            }
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        } catch (Throwable thrown) {
            // Checked exceptions pass through sneakyThrow as they are, without wrapping.
            throw sneakyThrow(thrown);
        }
    }

    public static final ca
    getDescriptor() {
        return NewProtoEntity.internal_static_LvbIM_Channel_descriptor;
    }

    @Override
    protected du
    internalGetFieldAccessorTable() {
        return NewProtoEntity.internal_static_LvbIM_Channel_fieldAccessorTable
                .a(NewProtoEntity$LvbIM_Channel.class, NewProtoEntity$LvbIM_Channel$Builder.class);
    }

    public static gg<NewProtoEntity$LvbIM_Channel> PARSER = new NewProtoEntity$LvbIM_Channel$1();

    @Override
    public gg<NewProtoEntity$LvbIM_Channel> getParserForType() {
        return PARSER;
    }

    /**
     * Bit 0x1 records whether channelID was set.
     */
    int bitField0_;
    public static final int CHANNELID_FIELD_NUMBER = 1;
    int channelID_;

    @Override
    public boolean hasChannelID() {
        return ((bitField0_ & 0x00000001) == 0x00000001);
    }

    @Override
    public int getChannelID() {
        return channelID_;
    }

    private void initFields() {
        channelID_ = 0;
    }

    /**
     * -1 means not yet computed, 0 means false, 1 means true.
     */
    private byte memoizedIsInitialized = -1;

    @Override
    public final boolean isInitialized() {
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized == 1) return true;
        if (isInitialized == 0) return false;

        // channelID is required, so the default instance fails this check.
        if (!hasChannelID()) {
            memoizedIsInitialized = 0;
            return false;
        }
        memoizedIsInitialized = 1;
        return true;
    }

    @Override
    public void writeTo(CodedOutputStream output)
            throws IOException {
        // Computes and caches the size before any bytes are written; the returned value is not
        // needed here.
        getSerializedSize();
        if (((bitField0_ & 0x00000001) == 0x00000001)) {
            output.b(1, channelID_);
        }
        getUnknownFields().writeTo(output);
    }

    /**
     * -1 marks the size as not yet computed; once set, it is returned without recomputing.
     */
    private int memoizedSerializedSize = -1;

    @Override
    public int getSerializedSize() {
        int size = memoizedSerializedSize;
        if (size != -1) return size;

        size = 0;
        if (((bitField0_ & 0x00000001) == 0x00000001)) {
            size += CodedOutputStream
                    .f(1, channelID_);
        }
        // Unknown fields kept from parsing are counted here and written back in writeTo, so they
        // survive a round trip.
        size += getUnknownFields().getSerializedSize();
        memoizedSerializedSize = size;
        return size;
    }

    private static final long serialVersionUID = 0L;

    @Override
    protected Object writeReplace() {
        return super.writeReplace();
    }

    public static NewProtoEntity$LvbIM_Channel parseFrom(
            ByteString data) {
        return PARSER.b(data);
    }

    public static NewProtoEntity$LvbIM_Channel parseFrom(
            ByteString data,
            dc extensionRegistry) {
        return PARSER.c(data, extensionRegistry);
    }

    public static NewProtoEntity$LvbIM_Channel parseFrom(byte[] data) {
        return PARSER.b(data);
    }

    public static NewProtoEntity$LvbIM_Channel parseFrom(
            byte[] data,
            dc extensionRegistry) {
        return PARSER.b(data, extensionRegistry);
    }

    public static NewProtoEntity$LvbIM_Channel parseFrom(InputStream input)
            throws InvalidProtocolBufferException {
        return PARSER.d(input);
    }

    public static NewProtoEntity$LvbIM_Channel parseFrom(
            InputStream input,
            dc extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.f(input, extensionRegistry);
    }

    public static NewProtoEntity$LvbIM_Channel parseDelimitedFrom(InputStream input)
            throws InvalidProtocolBufferException {
        return PARSER.c(input);
    }

    public static NewProtoEntity$LvbIM_Channel parseDelimitedFrom(
            InputStream input,
            dc extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.e(input, extensionRegistry);
    }

    public static NewProtoEntity$LvbIM_Channel parseFrom(z input) {
        return PARSER.b(input);
    }

    public static NewProtoEntity$LvbIM_Channel parseFrom(
            z input,
            dc extensionRegistry) {
        return PARSER.d(input, extensionRegistry);
    }

    public static NewProtoEntity$LvbIM_Channel$Builder newBuilder() {
        return NewProtoEntity$LvbIM_Channel$Builder.create();
    }

    @Override
    public NewProtoEntity$LvbIM_Channel$Builder newBuilderForType() {
        return newBuilder();
    }

    public static NewProtoEntity$LvbIM_Channel$Builder newBuilder(NewProtoEntity$LvbIM_Channel prototype) {
        return newBuilder().mergeFrom(prototype);
    }

    public NewProtoEntity$LvbIM_Channel$Builder toBuilder() {
        return newBuilder(this);
    }

    @Override
    protected NewProtoEntity$LvbIM_Channel$Builder newBuilderForType(
            do_ parent) {
        NewProtoEntity$LvbIM_Channel$Builder builder = new NewProtoEntity$LvbIM_Channel$Builder(parent, null);
        return builder;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    static {
        // Builds the instance without field setup, then applies the defaults; this runs once, when
        // the class loads.
        defaultInstance = new NewProtoEntity$LvbIM_Channel(true);
        defaultInstance.initFields();
    }
}
