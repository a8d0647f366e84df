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
import com.google.protobuf.fr;
import com.google.protobuf.gg;
import com.google.protobuf.hw;
import com.google.protobuf.hx;
import com.google.protobuf.z;

import java.io.IOException;
import java.io.InputStream;

/**
 * A message with channelID as field 1 and gagedDateTime as field 2. Bits 1 and 2 of bitField0_
 * record which fields were set, so a sent 0 can be told from an absent field.
 */
public final class NewProtoEntity$LvbIM_GagChannel extends GeneratedMessage implements NewProtoEntity$LvbIM_GagChannelOrBuilder {

    public static final int CHANNELID_FIELD_NUMBER = 1;

    int channelID_;

    public static final int GAGEDDATETIME_FIELD_NUMBER = 2;

    long gagedDateTime_;

    private static final long serialVersionUID = 0L;

    public static gg<NewProtoEntity$LvbIM_GagChannel> PARSER = new NewProtoEntity$LvbIM_GagChannel$1();

    private static final NewProtoEntity$LvbIM_GagChannel defaultInstance = new NewProtoEntity$LvbIM_GagChannel(true);

    private final hw unknownFields;

    private byte memoizedIsInitialized;

    int bitField0_;

    private int memoizedSerializedSize;

    static {
        defaultInstance.initFields();
    }

    /**
     * The marker argument is never read. It only gives this constructor a signature distinct from
     * the private one.
     */
    NewProtoEntity$LvbIM_GagChannel(dm<?> builder, NewProtoEntity$1 marker) {
        this(builder);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    NewProtoEntity$LvbIM_GagChannel(z input, dc extensionRegistry, NewProtoEntity$1 marker) {
        this(input, extensionRegistry);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public fr toBuilder() {
        return toTypedBuilder();
    }

    private NewProtoEntity$LvbIM_GagChannel(dm<?> builder) {
        super(builder);
        // -1 means not yet computed for both memo fields. isInitialized stores 0 or 1 once it has
        // an answer.
        this.memoizedIsInitialized = -1;

        this.memoizedSerializedSize = -1;

        this.unknownFields = builder.getUnknownFields();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    private NewProtoEntity$LvbIM_GagChannel(boolean noInit) {
        this.memoizedIsInitialized = -1;

        this.memoizedSerializedSize = -1;

        this.unknownFields = hw.b();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static NewProtoEntity$LvbIM_GagChannel getDefaultInstance() {
        return defaultInstance;
    }

    public NewProtoEntity$LvbIM_GagChannel getDefaultInstanceForType() {
        return defaultInstance;
    }

    @Override
    public final hw getUnknownFields() {
        return unknownFields;
    }

    /**
     * Reads fields until tag 0 or an end-group tag. If parsing fails midway, the partly built
     * message is attached to the thrown exception.
     */
    private NewProtoEntity$LvbIM_GagChannel(z input, dc extensionRegistry) {
        try {
            this.memoizedIsInitialized = -1;

            this.memoizedSerializedSize = -1;

            this.initFields();
            hx unknownFieldsBuilder = hw.a();
            try {
                boolean done = false;
                while (!done) {
                    int tag = input.a();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        // Tag 8 is field 1 with wire type 0 (1 << 3 | 0), a varint. A repeated tag
                        // overwrites the earlier value.
                        case 8: {
                            this.bitField0_ |= 1;
                            this.channelID_ = input.g();
                            break;
                        }
                        // Tag 16 is field 2 with wire type 0 (2 << 3 | 0). Its value is stored in
                        // a long.
                        case 16: {
                            this.bitField0_ |= 2;
                            this.gagedDateTime_ = input.f();
                            break;
                        }
                        default:
                            // A false return ends the loop; this is how an end-group tag closes
                            // the message.
                            if (!this.parseUnknownField(input, unknownFieldsBuilder, extensionRegistry, tag)) {
                                done = true;
                            }
                            break;
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(this);
            } catch (IOException e2) {
                throw new InvalidProtocolBufferException(e2.getMessage()).setUnfinishedMessage(this);
            } finally {
                // This also runs when parsing fails, so the unfinished message keeps the unknown
                // fields read so far.
                this.unknownFields = unknownFieldsBuilder.a();
                this.makeExtensionsImmutable();
            }
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        } catch (Throwable thrown) {
            // sneakyThrow rethrows the same exception, letting a checked exception leave this
            // constructor without a throws clause.
            throw sneakyThrow(thrown);
        }
    }

    public static final ca getDescriptor() {
        return NewProtoEntity.internal_static_LvbIM_GagChannel_descriptor;
    }

    protected du internalGetFieldAccessorTable() {
        return NewProtoEntity.internal_static_LvbIM_GagChannel_fieldAccessorTable.a(NewProtoEntity$LvbIM_GagChannel.class, NewProtoEntity$LvbIM_GagChannel$Builder.class);
    }

    @Override
    public gg<NewProtoEntity$LvbIM_GagChannel> getParserForType() {
        return this.PARSER;
    }

    @Override
    public boolean hasChannelID() {
        return (this.bitField0_ & 1) == 1;
    }

    @Override
    public int getChannelID() {
        // Returns 0 when the field was absent. Use hasChannelID to tell that case from a sent 0.
        return this.channelID_;
    }

    @Override
    public boolean hasGagedDateTime() {
        return (this.bitField0_ & 2) == 2;
    }

    @Override
    public long getGagedDateTime() {
        return this.gagedDateTime_;
    }

    private void initFields() {
        this.channelID_ = 0;

        this.gagedDateTime_ = 0L;
    }

    /**
     * Both fields must be present. For example, a message carrying only channelID 5 is not
     * initialized. The first answer is cached in memoizedIsInitialized.
     */
    public final boolean isInitialized() {
        byte isInitialized = this.memoizedIsInitialized;
        if (isInitialized != 1) {
            if (isInitialized == 0) {
                return false;
            } else if (!this.hasChannelID()) {
                this.memoizedIsInitialized = 0;
                return false;
            } else if (!this.hasGagedDateTime()) {
                this.memoizedIsInitialized = 0;
                return false;
            } else {
                this.memoizedIsInitialized = 1;
                return true;
            }
        } else {
            return true;
        }
    }

    public void writeTo(CodedOutputStream output) throws IOException {
        // Fills the size cache before writing. Each field is written only when its bit is set, in
        // field-number order.
        this.getSerializedSize();
        if ((this.bitField0_ & 1) == 1) {
            output.b(1, this.channelID_);
        }
        if ((this.bitField0_ & 2) == 2) {
            output.a(2, this.gagedDateTime_);
        }
        this.getUnknownFields().writeTo(output);
    }

    /**
     * Counts only fields whose bit is set, plus the unknown fields. The result is cached on the
     * first call.
     */
    public int getSerializedSize() {
        int size = this.memoizedSerializedSize;
        if (size != -1) {
            return size;
        }
        size = 0;
        if ((this.bitField0_ & 1) == 1) {
            size += CodedOutputStream.f(1, this.channelID_);
        }
        if ((this.bitField0_ & 2) == 2) {
            size += CodedOutputStream.d(2, this.gagedDateTime_);
        }
        size += this.getUnknownFields().getSerializedSize();
        this.memoizedSerializedSize = size;
        return size;
    }

    @Override
    protected Object writeReplace() {
        return super.writeReplace();
    }

    public static NewProtoEntity$LvbIM_GagChannel parseFrom(ByteString data) {
        return PARSER.b(data);
    }

    public static NewProtoEntity$LvbIM_GagChannel parseFrom(ByteString data, dc extensionRegistry) {
        return PARSER.c(data, extensionRegistry);
    }

    public static NewProtoEntity$LvbIM_GagChannel parseFrom(byte[] data) {
        return PARSER.b(data);
    }

    public static NewProtoEntity$LvbIM_GagChannel parseFrom(byte[] data, dc extensionRegistry) {
        return PARSER.b(data, extensionRegistry);
    }

    public static NewProtoEntity$LvbIM_GagChannel parseFrom(InputStream input) throws InvalidProtocolBufferException {
        return PARSER.d(input);
    }

    public static NewProtoEntity$LvbIM_GagChannel parseFrom(InputStream input, dc extensionRegistry) throws InvalidProtocolBufferException {
        return PARSER.f(input, extensionRegistry);
    }

    public static NewProtoEntity$LvbIM_GagChannel parseDelimitedFrom(InputStream input) throws InvalidProtocolBufferException {
        return PARSER.c(input);
    }

    public static NewProtoEntity$LvbIM_GagChannel parseDelimitedFrom(InputStream input, dc extensionRegistry) throws InvalidProtocolBufferException {
        return PARSER.e(input, extensionRegistry);
    }

    public static NewProtoEntity$LvbIM_GagChannel parseFrom(z input) {
        return PARSER.b(input);
    }

    public static NewProtoEntity$LvbIM_GagChannel parseFrom(z input, dc extensionRegistry) {
        return PARSER.d(input, extensionRegistry);
    }

    public static NewProtoEntity$LvbIM_GagChannel$Builder newBuilder() {
        return NewProtoEntity$LvbIM_GagChannel$Builder.create();
    }

    public NewProtoEntity$LvbIM_GagChannel$Builder newBuilderForType() {
        return newBuilder();
    }

    public static NewProtoEntity$LvbIM_GagChannel$Builder newBuilder(NewProtoEntity$LvbIM_GagChannel prototype) {
        return newBuilder().mergeFrom(prototype);
    }

    public NewProtoEntity$LvbIM_GagChannel$Builder toTypedBuilder() {
        return newBuilder(this);
    }

    protected NewProtoEntity$LvbIM_GagChannel$Builder newBuilderForType(do_ parent) {
        return new NewProtoEntity$LvbIM_GagChannel$Builder(parent, null);
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
