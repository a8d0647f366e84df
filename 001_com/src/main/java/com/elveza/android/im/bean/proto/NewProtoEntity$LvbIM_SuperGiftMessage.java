package com.elveza.android.im.bean.proto;

import cn.jiajixin.nuwa.Hack;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;
import com.google.protobuf.UnknownFieldSet;
import com.google.protobuf.fr;

import java.io.IOException;
import java.io.InputStream;

/**
 * Immutable message with seven fields, all required by isInitialized. Each field has a presence
 * bit in bitField0_, from 1 for msgID up to 64 for sender, in field-number order.
 */
public final class NewProtoEntity$LvbIM_SuperGiftMessage extends GeneratedMessage
        implements NewProtoEntity$LvbIM_SuperGiftMessageOrBuilder {
    public static final int BUSTSID_FIELD_NUMBER = 6;
    public static final int CLICKCOUNT_FIELD_NUMBER = 5;
    public static final int GIFTID_FIELD_NUMBER = 2;
    public static final int GIFTNUM_FIELD_NUMBER = 4;
    public static final int ISCONTINUITY_FIELD_NUMBER = 3;
    public static final int MSGID_FIELD_NUMBER = 1;
    public static final int SENDER_FIELD_NUMBER = 7;
    private static final long serialVersionUID = 0L;
    /**
     * Builds instances through the parsing constructor without checking required fields. Missing
     * fields are only caught by isInitialized.
     */
    public static Parser<NewProtoEntity$LvbIM_SuperGiftMessage> PARSER = new NewProtoEntity$LvbIM_SuperGiftMessage$1();
    /**
     * Static initializers run in textual order, so PARSER is set first. The default instance gets
     * its field values from initFields in the static block below.
     */
    private static final NewProtoEntity$LvbIM_SuperGiftMessage defaultInstance =
            new NewProtoEntity$LvbIM_SuperGiftMessage(true);
    /**
     * Presence bits: 1 msgID, 2 giftID, 4 isContinuity, 8 giftNum, 16 clickCount, 32 bustsID, 64
     * sender. When a bit is clear, the getter returns the initFields default.
     */
    int bitField0_;
    int bustsID_;
    int clickCount_;
    int giftID_;
    int giftNum_;
    boolean isContinuity_;
    /**
     * -1 means not yet computed, 0 means false, 1 means true.
     */
    private byte memoizedIsInitialized = -1;
    /**
     * -1 means not yet computed; a real size is never negative.
     */
    private int memoizedSerializedSize = -1;
    long msgID_;
    NewProtoEntity$LvbIM_UserInfo sender_;
    private final UnknownFieldSet unknownFields;

    static {
        defaultInstance.initFields();
    }

    NewProtoEntity$LvbIM_SuperGiftMessage(GeneratedMessage.Builder builder, NewProtoEntity$1 accessMarker) {
        this(builder);
        // Never executes; only keeps a reference to Hack
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    NewProtoEntity$LvbIM_SuperGiftMessage(CodedInputStream input, ExtensionRegistryLite extensionRegistry,
            NewProtoEntity$1 accessMarker) throws InvalidProtocolBufferException {
        this(input, extensionRegistry);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public fr toBuilder() {
        return toTypedBuilder();
    }

    private NewProtoEntity$LvbIM_SuperGiftMessage(GeneratedMessage.Builder<?> builder) {
        super(builder);
        this.unknownFields = builder.getUnknownFields();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Used only for the shared default instance. bitField0_ stays 0 here, so every has-method on
     * the default returns false.
     */
    private NewProtoEntity$LvbIM_SuperGiftMessage(boolean noInit) {
        this.unknownFields = UnknownFieldSet.getDefaultInstance();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static NewProtoEntity$LvbIM_SuperGiftMessage getDefaultInstance() {
        return defaultInstance;
    }

    @Override
    public NewProtoEntity$LvbIM_SuperGiftMessage getDefaultInstanceForType() {
        return defaultInstance;
    }

    @Override
    public final UnknownFieldSet getUnknownFields() {
        return this.unknownFields;
    }

    /**
     * Fields start at their defaults, and each tag read sets its presence bit. A scalar that
     * appears twice keeps the last value; a repeated sender is merged into the earlier one.
     */
    private NewProtoEntity$LvbIM_SuperGiftMessage(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        initFields();
        UnknownFieldSet.Builder unknownFieldsBuilder = UnknownFieldSet.newBuilder();
        boolean done = false;
        try {
            while (!done) {
                // A tag is the field number shifted left three bits, plus the wire type. 0 marks
                // the end of input.
                int tag = input.a();
                switch (tag) {
                    case 0:
                        done = true;
                        break;
                    // 8 = 1 << 3 | 0, field 1 as a varint. Tags 16 through 48 follow the same
                    // pattern for fields 2 to 6.
                    case 8:
                        this.bitField0_ |= 1;
                        this.msgID_ = input.f();
                        break;
                    case 16:
                        this.bitField0_ |= 2;
                        this.giftID_ = input.g();
                        break;
                    case 24:
                        this.bitField0_ |= 4;
                        this.isContinuity_ = input.j();
                        break;
                    case 32:
                        this.bitField0_ |= 8;
                        this.giftNum_ = input.g();
                        break;
                    case 40:
                        this.bitField0_ |= 16;
                        this.clickCount_ = input.g();
                        break;
                    case 48:
                        this.bitField0_ |= 32;
                        this.bustsID_ = input.g();
                        break;
                    // 58 = 7 << 3 | 2, field 7 as a length-delimited nested message.
                    case 58:
                        NewProtoEntity$LvbIM_UserInfo$Builder subBuilder =
                                (this.bitField0_ & 64) == 64 ? this.sender_.toTypedBuilder() : null;
                        this.sender_ = input.readMessage(
                                NewProtoEntity$LvbIM_UserInfo.PARSER, extensionRegistry);
                        if (subBuilder != null) {
                            subBuilder.mergeFrom(this.sender_);
                            this.sender_ = subBuilder.buildPartial();
                        }
                        // Set only after a successful read, so a failed read leaves the bit as it
                        // was.
                        this.bitField0_ |= 64;
                        break;
                    default:
                        // Unrecognized tags are kept so they survive re-serialization. A false
                        // return ends the loop without an error.
                        if (parseUnknownField(input, unknownFieldsBuilder, extensionRegistry, tag)) {
                            break;
                        } else {
                            done = true;
                            break;
                        }
                }
            }
        } catch (InvalidProtocolBufferException e) {
            // Attaches the partly filled message to the exception, so callers can see what was
            // read before the failure.
            throw e.setUnfinishedMessage(this);
        } catch (IOException e2) {
            // Other I/O failures are rethrown as the protobuf exception, with the same partial
            // message attached.
            throw new InvalidProtocolBufferException(e2.getMessage())
                    .setUnfinishedMessage(this);
        } finally {
            // Runs on failure too, so the unfinished message also carries the unknown fields read
            // so far.
            this.unknownFields = unknownFieldsBuilder.a();
            makeExtensionsImmutable();
        }
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static final Descriptors.Descriptor getDescriptor() {
        return NewProtoEntity.internal_static_LvbIM_SuperGiftMessage_descriptor;
    }

    @Override
    protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
        return NewProtoEntity.internal_static_LvbIM_SuperGiftMessage_fieldAccessorTable
                .ensureFieldAccessorsInitialized(NewProtoEntity$LvbIM_SuperGiftMessage.class,
                        NewProtoEntity$LvbIM_SuperGiftMessage$Builder.class);
    }

    @Override
    public Parser<NewProtoEntity$LvbIM_SuperGiftMessage> getParserForType() {
        return PARSER;
    }

    @Override
    public boolean hasMsgID() {
        return (this.bitField0_ & 1) == 1;
    }

    @Override
    public long getMsgID() {
        return this.msgID_;
    }

    @Override
    public boolean hasGiftID() {
        return (this.bitField0_ & 2) == 2;
    }

    @Override
    public int getGiftID() {
        return this.giftID_;
    }

    @Override
    public boolean hasIsContinuity() {
        return (this.bitField0_ & 4) == 4;
    }

    @Override
    public boolean getIsContinuity() {
        return this.isContinuity_;
    }

    @Override
    public boolean hasGiftNum() {
        return (this.bitField0_ & 8) == 8;
    }

    @Override
    public int getGiftNum() {
        return this.giftNum_;
    }

    @Override
    public boolean hasClickCount() {
        return (this.bitField0_ & 16) == 16;
    }

    @Override
    public int getClickCount() {
        return this.clickCount_;
    }

    @Override
    public boolean hasBustsID() {
        return (this.bitField0_ & 32) == 32;
    }

    @Override
    public int getBustsID() {
        return this.bustsID_;
    }

    @Override
    public boolean hasSender() {
        return (this.bitField0_ & 64) == 64;
    }

    @Override
    public NewProtoEntity$LvbIM_UserInfo getSender() {
        return this.sender_;
    }

    @Override
    public NewProtoEntity$LvbIM_UserInfoOrBuilder getSenderOrBuilder() {
        return this.sender_;
    }

    private void initFields() {
        this.msgID_ = 0L;
        this.giftID_ = 0;
        this.isContinuity_ = false;
        this.giftNum_ = 0;
        this.clickCount_ = 0;
        this.bustsID_ = 0;
        this.sender_ = NewProtoEntity$LvbIM_UserInfo.getDefaultInstance();
    }

    /**
     * The result is cached, which holds because the message does not change after construction.
     * Every field must be present, and sender must itself be initialized.
     */
    @Override
    public final boolean isInitialized() {
        byte isInitialized = this.memoizedIsInitialized;
        if (isInitialized == 1) {
            return true;
        }
        if (isInitialized == 0) {
            return false;
        }
        if (!hasMsgID()) {
            this.memoizedIsInitialized = (byte) 0;
            return false;
        } else if (!hasGiftID()) {
            this.memoizedIsInitialized = (byte) 0;
            return false;
        } else if (!hasIsContinuity()) {
            this.memoizedIsInitialized = (byte) 0;
            return false;
        } else if (!hasGiftNum()) {
            this.memoizedIsInitialized = (byte) 0;
            return false;
        } else if (!hasClickCount()) {
            this.memoizedIsInitialized = (byte) 0;
            return false;
        } else if (!hasBustsID()) {
            this.memoizedIsInitialized = (byte) 0;
            return false;
        } else if (!hasSender()) {
            this.memoizedIsInitialized = (byte) 0;
            return false;
        } else if (!getSender().isInitialized()) {
            this.memoizedIsInitialized = (byte) 0;
            return false;
        } else {
            this.memoizedIsInitialized = (byte) 1;
            return true;
        }
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        // Fills the size cache before any bytes are written.
        getSerializedSize();
        // Fields are written in field-number order, only where the presence bit is set, and
        // unknown fields follow them.
        if ((this.bitField0_ & 1) == 1) {
            output.a(1, this.msgID_);
        }
        if ((this.bitField0_ & 2) == 2) {
            output.b(2, this.giftID_);
        }
        if ((this.bitField0_ & 4) == 4) {
            output.writeBool(3, this.isContinuity_);
        }
        if ((this.bitField0_ & 8) == 8) {
            output.b(4, this.giftNum_);
        }
        if ((this.bitField0_ & 16) == 16) {
            output.b(5, this.clickCount_);
        }
        if ((this.bitField0_ & 32) == 32) {
            output.b(6, this.bustsID_);
        }
        if ((this.bitField0_ & 64) == 64) {
            output.a(7, this.sender_);
        }
        getUnknownFields().writeTo(output);
    }

    @Override
    public int getSerializedSize() {
        // Computed once and then cached. An absent field adds nothing to the size.
        int i = this.memoizedSerializedSize;
        if (i != -1) {
            return i;
        }
        int size = 0;
        if ((this.bitField0_ & 1) == 1) {
            size = 0 + CodedOutputStream.d(1, this.msgID_);
        }
        if ((this.bitField0_ & 2) == 2) {
            size += CodedOutputStream.f(2, this.giftID_);
        }
        if ((this.bitField0_ & 4) == 4) {
            size += CodedOutputStream.computeBoolSize(3, this.isContinuity_);
        }
        if ((this.bitField0_ & 8) == 8) {
            size += CodedOutputStream.f(4, this.giftNum_);
        }
        if ((this.bitField0_ & 16) == 16) {
            size += CodedOutputStream.f(5, this.clickCount_);
        }
        if ((this.bitField0_ & 32) == 32) {
            size += CodedOutputStream.f(6, this.bustsID_);
        }
        if ((this.bitField0_ & 64) == 64) {
            size += CodedOutputStream.c(7, this.sender_);
        }
        // Unknown fields kept from parsing count toward the total.
        int size2 = size + getUnknownFields().getSerializedSize();
        this.memoizedSerializedSize = size2;
        return size2;
    }

    @Override
    protected Object writeReplace() {
        return super.writeReplace();
    }

    public static NewProtoEntity$LvbIM_SuperGiftMessage parseFrom(ByteString data) {
        return PARSER.b(data);
    }

    public static NewProtoEntity$LvbIM_SuperGiftMessage parseFrom(ByteString data,
            ExtensionRegistryLite extensionRegistry) {
        return PARSER.c(data, extensionRegistry);
    }

    public static NewProtoEntity$LvbIM_SuperGiftMessage parseFrom(byte[] data) {
        return PARSER.b(data);
    }

    public static NewProtoEntity$LvbIM_SuperGiftMessage parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) {
        return PARSER.b(data, extensionRegistry);
    }

    public static NewProtoEntity$LvbIM_SuperGiftMessage parseFrom(InputStream input)
            throws InvalidProtocolBufferException {
        return PARSER.d(input);
    }

    public static NewProtoEntity$LvbIM_SuperGiftMessage parseFrom(InputStream input,
            ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return PARSER.f(input, extensionRegistry);
    }

    public static NewProtoEntity$LvbIM_SuperGiftMessage parseDelimitedFrom(InputStream input)
            throws InvalidProtocolBufferException {
        return PARSER.c(input);
    }

    public static NewProtoEntity$LvbIM_SuperGiftMessage parseDelimitedFrom(InputStream input,
            ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return PARSER.e(input, extensionRegistry);
    }

    public static NewProtoEntity$LvbIM_SuperGiftMessage parseFrom(CodedInputStream input) {
        return PARSER.b(input);
    }

    public static NewProtoEntity$LvbIM_SuperGiftMessage parseFrom(CodedInputStream input,
            ExtensionRegistryLite extensionRegistry) {
        return PARSER.d(input, extensionRegistry);
    }

    public static NewProtoEntity$LvbIM_SuperGiftMessage$Builder newBuilder() {
        return NewProtoEntity$LvbIM_SuperGiftMessage$Builder.create();
    }

    @Override
    public NewProtoEntity$LvbIM_SuperGiftMessage$Builder newBuilderForType() {
        return newBuilder();
    }

    /**
     * The new builder starts with a copy of prototype's fields.
     */
    public static NewProtoEntity$LvbIM_SuperGiftMessage$Builder newBuilder(
            NewProtoEntity$LvbIM_SuperGiftMessage prototype) {
        return newBuilder().mergeFrom(prototype);
    }

    public NewProtoEntity$LvbIM_SuperGiftMessage$Builder toTypedBuilder() {
        return newBuilder(this);
    }

    @Override
    protected NewProtoEntity$LvbIM_SuperGiftMessage$Builder newBuilderForType(
            GeneratedMessage.BuilderParent parent) {
        // The builder is tied to parent so that parent can be notified of changes.
        NewProtoEntity$LvbIM_SuperGiftMessage$Builder builder = new NewProtoEntity$LvbIM_SuperGiftMessage$Builder(parent, null);
        return builder;
    }
}
