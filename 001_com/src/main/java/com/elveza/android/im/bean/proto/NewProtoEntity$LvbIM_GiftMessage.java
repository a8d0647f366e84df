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
 * Protobuf type {@code LvbIM_GiftMessage}
 *
 * <pre>
 * 礼物消息
 * </pre>
 */
public final class NewProtoEntity$LvbIM_GiftMessage extends GeneratedMessage implements NewProtoEntity$LvbIM_GiftMessageOrBuilder {
    /**
     * Shared empty instance, built without initFields; the static block at the end fills its
     * defaults. No has-bit is ever set on it, so every has*() returns false and isInitialized() is
     * false.
     */
    private static final NewProtoEntity$LvbIM_GiftMessage defaultInstance = new NewProtoEntity$LvbIM_GiftMessage(true);
    public static final int BUSTSID_FIELD_NUMBER = 7;
    public static final int CHANNELID_FIELD_NUMBER = 2;
    public static final int CLICKCOUNT_FIELD_NUMBER = 6;
    /**
     * Every parseFrom and parseDelimitedFrom overload below goes through this one parser. It is a
     * public, non-final static, so reassigning it changes all of them.
     */
    public static gg<NewProtoEntity$LvbIM_GiftMessage> PARSER = new NewProtoEntity$LvbIM_GiftMessage$1();
    public static final int GIFTID_FIELD_NUMBER = 3;
    public static final int GIFTNUM_FIELD_NUMBER = 5;
    public static final int ISCONTINUITY_FIELD_NUMBER = 4;
    public static final int MSGID_FIELD_NUMBER = 1;
    public static final int SENDER_FIELD_NUMBER = 9;
    public static final int TICKETS_FIELD_NUMBER = 8;
    private static final long serialVersionUID = 0;
    /**
     * Has-bits: bit 1 << (n - 1) marks field number n as present. For example, msgID is 1, giftNum
     * (field 5) is 16 and sender (field 9) is 256.
     */
    int bitField0_;
    int bustsID_;
    int channelID_;
    int clickCount_;
    int giftID_;
    int giftNum_;
    boolean isContinuity_;
    /**
     * -1 means not yet computed. After the first call, 0 or 1 caches the isInitialized() result.
     */
    private byte memoizedIsInitialized;
    private int memoizedSerializedSize;
    long msgID_;
    NewProtoEntity$LvbIM_UserInfo sender_;
    int tickets_;
    private final hw unknownFields;

    /**
     * The NewProtoEntity$1 argument is never read; it only tells this package-level constructor
     * apart from the private one.
     */
    NewProtoEntity$LvbIM_GiftMessage(dm builder, NewProtoEntity$1 unused) {
        this(builder);
        // Boolean.FALSE unboxes to false, so this print never runs.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    NewProtoEntity$LvbIM_GiftMessage(z input, dc extensionRegistry, NewProtoEntity$1 unused) {
        this(input, extensionRegistry);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Parses the message. Fields are reset to their defaults first, so fields missing from the
     * input keep default values and clear has-bits.
     */
    private NewProtoEntity$LvbIM_GiftMessage(z input, dc extensionRegistry) {
        this.memoizedIsInitialized = -1;
        this.memoizedSerializedSize = -1;
        try {
            initFields();
            // Whatever is collected in mutable_bitField0_ becomes unknownFields once the loop
            // stops, whether it ends normally or by an exception.
            hx mutable_bitField0_ = hw.a();
            int i = 0;
            while (i == 0) {
                try {
                    try {
                        int tag = input.a();
                        // A tag is field number * 8 + wire type. For example, 8 is field 1 as a
                        // varint and 74 is field 9 length-delimited (9 * 8 + 2). Tag 0 means the
                        // input is exhausted.
                        switch (tag) {
                            case 0:
                                i = 1;
                                break;
                            case 8:
                                this.bitField0_ |= 1;
                                this.msgID_ = input.f();
                                break;
                            case 16:
                                this.bitField0_ |= 2;
                                this.channelID_ = input.g();
                                break;
                            case 24:
                                this.bitField0_ |= 4;
                                this.giftID_ = input.g();
                                break;
                            case 32:
                                this.bitField0_ |= 8;
                                this.isContinuity_ = input.j();
                                break;
                            case 40:
                                this.bitField0_ |= 16;
                                this.giftNum_ = input.g();
                                break;
                            case 48:
                                this.bitField0_ |= 32;
                                this.clickCount_ = input.g();
                                break;
                            case 56:
                                this.bitField0_ |= 64;
                                this.bustsID_ = input.g();
                                break;
                            case 64:
                                this.bitField0_ |= 128;
                                this.tickets_ = input.g();
                                break;
                            // If sender appears more than once, each later copy is merged into the
                            // one already read instead of replacing it, as the protobuf wire
                            // format requires for embedded messages.
                            case 74:
                                NewProtoEntity$LvbIM_UserInfo$Builder subBuilder = null;
                                if ((this.bitField0_ & 256) == 256) {
                                    subBuilder = this.sender_.toBuilder();
                                }
                                this.sender_ = input.a(NewProtoEntity$LvbIM_UserInfo.PARSER, extensionRegistry);
                                if (subBuilder != null) {
                                    subBuilder.mergeFrom(this.sender_);
                                    this.sender_ = subBuilder.buildPartial();
                                }
                                this.bitField0_ |= 256;
                                break;
                            default:
                                // A false result, for example on an end-group tag, stops parsing
                                // without an error.
                                if (!parseUnknownField(input, mutable_bitField0_, extensionRegistry, tag)) {
                                    i = 1;
                                    break;
                                }
                                break;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // The partly filled message travels with the exception, so a caller can
                        // inspect what was read before the failure.
                        throw e.setUnfinishedMessage(this);
                    } catch (IOException e2) {
                        throw new InvalidProtocolBufferException(e2.getMessage()).setUnfinishedMessage(this);
                    }
                } catch (Throwable th) {
                    // unknownFields is final and must be assigned on every path, including this
                    // failure path, before the exception leaves.
                    this.unknownFields = mutable_bitField0_.a();
                    makeExtensionsImmutable();
                    throw th;
                }
            }
            this.unknownFields = mutable_bitField0_.a();
            makeExtensionsImmutable();
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        } catch (Throwable thrown) {
            // Passes the throwable on unchanged, so the checked InvalidProtocolBufferException
            // escapes a constructor that declares no exceptions.
            throw rethrow(thrown);
        }
    }

    private NewProtoEntity$LvbIM_GiftMessage(dm<?> builder) {
        super(builder);
        this.memoizedIsInitialized = -1;
        this.memoizedSerializedSize = -1;
        this.unknownFields = builder.getUnknownFields();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Only used for the default instance. Until initFields runs, sender_ is null and the numeric
     * fields hold Java defaults.
     */
    private NewProtoEntity$LvbIM_GiftMessage(boolean noInit) {
        this.memoizedIsInitialized = -1;
        this.memoizedSerializedSize = -1;
        this.unknownFields = hw.b();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static NewProtoEntity$LvbIM_GiftMessage getDefaultInstance() {
        return defaultInstance;
    }

    @Override
    public NewProtoEntity$LvbIM_GiftMessage getDefaultInstanceForType() {
        return defaultInstance;
    }

    @Override
    public final hw getUnknownFields() {
        return this.unknownFields;
    }

    public static final ca getDescriptor() {
        return NewProtoEntity.internal_static_LvbIM_GiftMessage_descriptor;
    }

    @Override
    protected du internalGetFieldAccessorTable() {
        return NewProtoEntity.internal_static_LvbIM_GiftMessage_fieldAccessorTable.a(NewProtoEntity$LvbIM_GiftMessage.class, NewProtoEntity$LvbIM_GiftMessage$Builder.class);
    }

    @Override
    public gg<NewProtoEntity$LvbIM_GiftMessage> getParserForType() {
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
    public boolean hasChannelID() {
        return (this.bitField0_ & 2) == 2;
    }

    @Override
    public int getChannelID() {
        return this.channelID_;
    }

    @Override
    public boolean hasGiftID() {
        return (this.bitField0_ & 4) == 4;
    }

    @Override
    public int getGiftID() {
        return this.giftID_;
    }

    @Override
    public boolean hasIsContinuity() {
        return (this.bitField0_ & 8) == 8;
    }

    @Override
    public boolean getIsContinuity() {
        return this.isContinuity_;
    }

    @Override
    public boolean hasGiftNum() {
        return (this.bitField0_ & 16) == 16;
    }

    @Override
    public int getGiftNum() {
        return this.giftNum_;
    }

    @Override
    public boolean hasClickCount() {
        return (this.bitField0_ & 32) == 32;
    }

    @Override
    public int getClickCount() {
        return this.clickCount_;
    }

    @Override
    public boolean hasBustsID() {
        return (this.bitField0_ & 64) == 64;
    }

    @Override
    public int getBustsID() {
        return this.bustsID_;
    }

    @Override
    public boolean hasTickets() {
        return (this.bitField0_ & 128) == 128;
    }

    @Override
    public int getTickets() {
        return this.tickets_;
    }

    @Override
    public boolean hasSender() {
        return (this.bitField0_ & 256) == 256;
    }

    @Override
    public NewProtoEntity$LvbIM_UserInfo getSender() {
        return this.sender_;
    }

    @Override
    public NewProtoEntity$LvbIM_UserInfoOrBuilder getSenderOrBuilder() {
        // Returns the same object as getSender(), since a built message holds no builder.
        return this.sender_;
    }

    private void initFields() {
        this.msgID_ = 0;
        this.channelID_ = 0;
        this.giftID_ = 0;
        this.isContinuity_ = false;
        this.giftNum_ = 0;
        this.clickCount_ = 0;
        this.bustsID_ = 0;
        this.tickets_ = 0;
        this.sender_ = NewProtoEntity$LvbIM_UserInfo.getDefaultInstance();
    }

    /**
     * All nine fields are required. The first missing one makes the result false, and the answer
     * is cached in memoizedIsInitialized.
     */
    @Override
    public final boolean isInitialized() {
        byte isInitialized = this.memoizedIsInitialized;
        if (isInitialized == (byte) 1) {
            return true;
        }
        if (isInitialized == (byte) 0) {
            return false;
        }
        if (!hasMsgID()) {
            this.memoizedIsInitialized = (byte) 0;
            return false;
        } else if (!hasChannelID()) {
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
        } else if (!hasTickets()) {
            this.memoizedIsInitialized = (byte) 0;
            return false;
        } else if (!hasSender()) {
            this.memoizedIsInitialized = (byte) 0;
            return false;
        } else if (getSender().isInitialized()) {
            this.memoizedIsInitialized = (byte) 1;
            return true;
        } else {
            this.memoizedIsInitialized = (byte) 0;
            return false;
        }
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        // Fills the size cache before any bytes are written.
        getSerializedSize();
        // Only fields whose has-bit is set are written, in field-number order. A field holding its
        // default value is still written when its bit is set.
        if ((this.bitField0_ & 1) == 1) {
            output.a(1, this.msgID_);
        }
        if ((this.bitField0_ & 2) == 2) {
            output.b(2, this.channelID_);
        }
        if ((this.bitField0_ & 4) == 4) {
            output.b(3, this.giftID_);
        }
        if ((this.bitField0_ & 8) == 8) {
            output.a(4, this.isContinuity_);
        }
        if ((this.bitField0_ & 16) == 16) {
            output.b(5, this.giftNum_);
        }
        if ((this.bitField0_ & 32) == 32) {
            output.b(6, this.clickCount_);
        }
        if ((this.bitField0_ & 64) == 64) {
            output.b(7, this.bustsID_);
        }
        if ((this.bitField0_ & 128) == 128) {
            output.b(8, this.tickets_);
        }
        if ((this.bitField0_ & 256) == 256) {
            output.a(9, this.sender_);
        }
        // Unknown fields read during parsing are written back after the known ones.
        getUnknownFields().writeTo(output);
    }

    @Override
    public int getSerializedSize() {
        int size = this.memoizedSerializedSize;
        if (size != -1) {
            return size;
        }
        // By the wire format, field 1 holding the value 1 takes 2 bytes: one tag byte and one
        // varint byte. Absent fields add nothing, so an empty message is 0 bytes.
        size = 0;
        if ((this.bitField0_ & 1) == 1) {
            size = 0 + CodedOutputStream.d(1, this.msgID_);
        }
        if ((this.bitField0_ & 2) == 2) {
            size += CodedOutputStream.f(2, this.channelID_);
        }
        if ((this.bitField0_ & 4) == 4) {
            size += CodedOutputStream.f(3, this.giftID_);
        }
        if ((this.bitField0_ & 8) == 8) {
            size += CodedOutputStream.b(4, this.isContinuity_);
        }
        if ((this.bitField0_ & 16) == 16) {
            size += CodedOutputStream.f(5, this.giftNum_);
        }
        if ((this.bitField0_ & 32) == 32) {
            size += CodedOutputStream.f(6, this.clickCount_);
        }
        if ((this.bitField0_ & 64) == 64) {
            size += CodedOutputStream.f(7, this.bustsID_);
        }
        if ((this.bitField0_ & 128) == 128) {
            size += CodedOutputStream.f(8, this.tickets_);
        }
        if ((this.bitField0_ & 256) == 256) {
            size += CodedOutputStream.c(9, this.sender_);
        }
        size += getUnknownFields().getSerializedSize();
        // After the first call this value is returned without recomputation.
        this.memoizedSerializedSize = size;
        return size;
    }

    @Override
    protected Object writeReplace() {
        return super.writeReplace();
    }

    public static NewProtoEntity$LvbIM_GiftMessage parseFrom(ByteString data) {
        return PARSER.b(data);
    }

    public static NewProtoEntity$LvbIM_GiftMessage parseFrom(ByteString data, dc extensionRegistry) {
        return PARSER.c(data, extensionRegistry);
    }

    public static NewProtoEntity$LvbIM_GiftMessage parseFrom(byte[] data) {
        return PARSER.b(data);
    }

    public static NewProtoEntity$LvbIM_GiftMessage parseFrom(byte[] data, dc extensionRegistry) {
        return PARSER.b(data, extensionRegistry);
    }

    public static NewProtoEntity$LvbIM_GiftMessage parseFrom(InputStream input) throws InvalidProtocolBufferException {
        return PARSER.d(input);
    }

    public static NewProtoEntity$LvbIM_GiftMessage parseFrom(InputStream input, dc extensionRegistry) throws InvalidProtocolBufferException {
        return PARSER.f(input, extensionRegistry);
    }

    public static NewProtoEntity$LvbIM_GiftMessage parseDelimitedFrom(InputStream input) throws InvalidProtocolBufferException {
        return PARSER.c(input);
    }

    public static NewProtoEntity$LvbIM_GiftMessage parseDelimitedFrom(InputStream input, dc extensionRegistry) throws InvalidProtocolBufferException {
        return PARSER.e(input, extensionRegistry);
    }

    public static NewProtoEntity$LvbIM_GiftMessage parseFrom(z input) {
        return PARSER.b(input);
    }

    public static NewProtoEntity$LvbIM_GiftMessage parseFrom(z input, dc extensionRegistry) {
        return PARSER.d(input, extensionRegistry);
    }

    public static NewProtoEntity$LvbIM_GiftMessage$Builder newBuilder() {
        return NewProtoEntity$LvbIM_GiftMessage$Builder.create();
    }

    @Override
    public NewProtoEntity$LvbIM_GiftMessage$Builder newBuilderForType() {
        return newBuilder();
    }

    public static NewProtoEntity$LvbIM_GiftMessage$Builder newBuilder(NewProtoEntity$LvbIM_GiftMessage prototype) {
        // Copies the prototype by merging it into a fresh builder, so changes to the builder do
        // not touch the prototype.
        return newBuilder().mergeFrom(prototype);
    }

    public NewProtoEntity$LvbIM_GiftMessage$Builder toBuilder() {
        return newBuilder(this);
    }

    @Override
    protected NewProtoEntity$LvbIM_GiftMessage$Builder newBuilderForType(do_ parent) {
        // The null argument is an unused marker that picks the package-level builder constructor.
        return new NewProtoEntity$LvbIM_GiftMessage$Builder(parent, null);
    }

    // Rethrows any throwable, checked or not, without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    static {
        // Runs after defaultInstance and PARSER are assigned. This gives the default instance a
        // non-null default sender.
        defaultInstance.initFields();
    }
}
