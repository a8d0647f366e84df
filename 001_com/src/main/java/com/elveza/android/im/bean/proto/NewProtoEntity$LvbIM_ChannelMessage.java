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
 * Protobuf type {@code LvbIM_ChannelMessage}
 */
public final class NewProtoEntity$LvbIM_ChannelMessage extends GeneratedMessage
        implements NewProtoEntity$LvbIM_ChannelMessageOrBuilder {
    // Use LvbIM_ChannelMessage.newBuilder() to construct.
    private NewProtoEntity$LvbIM_ChannelMessage(dm<?> builder) {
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
    NewProtoEntity$LvbIM_ChannelMessage(dm builder, NewProtoEntity$1 ignored) {
        this(builder);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Used only for the default instance. All presence bits stay 0, and initFields in the static
     * block gives sender_ the LvbIM_UserInfo default instance.
     */
    private NewProtoEntity$LvbIM_ChannelMessage(boolean noInit) {
        this.unknownFields = hw.b();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    private static final NewProtoEntity$LvbIM_ChannelMessage defaultInstance;

    public static NewProtoEntity$LvbIM_ChannelMessage getDefaultInstance() {
        return defaultInstance;
    }

    @Override
    public NewProtoEntity$LvbIM_ChannelMessage getDefaultInstanceForType() {
        return defaultInstance;
    }

    private final hw unknownFields;

    @Override
    public final hw
    getUnknownFields() {
        return this.unknownFields;
    }

    NewProtoEntity$LvbIM_ChannelMessage(z input, dc extensionRegistry, NewProtoEntity$1 ignored) {
        this(input, extensionRegistry);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Reads fields until tag 0 comes up or parseUnknownField returns false. The finally block runs
     * on failure too, so the partial message attached to the exception keeps what was read.
     */
    private NewProtoEntity$LvbIM_ChannelMessage(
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
                    // Tags are (field number << 3) | wire type: 8 and 16 are fields 1 and 2 as
                    // varints; 26 = (3 << 3) | 2 and 34 = (4 << 3) | 2 are fields 3 and 4,
                    // length-delimited.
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
                            bitField0_ |= 0x00000001;
                            msgID_ = input.f();
                            break;
                        }
                        case 16: {
                            bitField0_ |= 0x00000002;
                            channelID_ = input.g();
                            break;
                        }
                        case 26: {
                            // Content is stored as raw bytes; conversion to a String is put off
                            // until getContent.
                            ByteString bs = input.m();
                            bitField0_ |= 0x00000004;
                            content_ = bs;
                            break;
                        }
                        case 34: {
                            NewProtoEntity$LvbIM_UserInfo$Builder subBuilder = null;
                            // If sender already appeared in the input, the new occurrence is
                            // merged into the earlier one instead of replacing it.
                            if (((bitField0_ & 0x00000008) == 0x00000008)) {
                                subBuilder = sender_.toBuilder();
                            }
                            sender_ = input.a(NewProtoEntity$LvbIM_UserInfo.PARSER, extensionRegistry);
                            if (subBuilder != null) {
                                subBuilder.mergeFrom(sender_);
                                sender_ = subBuilder.buildPartial();
                            }
                            bitField0_ |= 0x00000008;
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
        return NewProtoEntity.internal_static_LvbIM_ChannelMessage_descriptor;
    }

    @Override
    protected du
    internalGetFieldAccessorTable() {
        return NewProtoEntity.internal_static_LvbIM_ChannelMessage_fieldAccessorTable
                .a(NewProtoEntity$LvbIM_ChannelMessage.class, NewProtoEntity$LvbIM_ChannelMessage$Builder.class);
    }

    public static gg<NewProtoEntity$LvbIM_ChannelMessage> PARSER = new NewProtoEntity$LvbIM_ChannelMessage$1();

    @Override
    public gg<NewProtoEntity$LvbIM_ChannelMessage> getParserForType() {
        return PARSER;
    }

    /**
     * Presence bits: 0x1 msgID, 0x2 channelID, 0x4 content, 0x8 sender. has* methods test these
     * bits, so a field read as 0 or "" still counts as set.
     */
    int bitField0_;
    public static final int MSGID_FIELD_NUMBER = 1;
    long msgID_;

    @Override
    public boolean hasMsgID() {
        return ((bitField0_ & 0x00000001) == 0x00000001);
    }

    @Override
    public long getMsgID() {
        return msgID_;
    }

    public static final int CHANNELID_FIELD_NUMBER = 2;
    int channelID_;

    @Override
    public boolean hasChannelID() {
        return ((bitField0_ & 0x00000002) == 0x00000002);
    }

    @Override
    public int getChannelID() {
        return channelID_;
    }

    // required string content = 3;
    public static final int CONTENT_FIELD_NUMBER = 3;
    /**
     * Holds either a String or a ByteString; each getter converts to the form it returns and
     * caches that form.
     */
    Object content_;

    /**
     * <code>required string content = 3;</code>
     */
    @Override
    public boolean hasContent() {
        return ((bitField0_ & 0x00000004) == 0x00000004);
    }

    /**
     * <code>required string content = 3;</code>
     */
    @Override
    public String getContent() {
        Object ref = content_;
        if (ref instanceof String) {
            return (String) ref;
        } else {
            ByteString bs =
                    (ByteString) ref;
            String s = bs.toStringUtf8();
            // Only valid UTF-8 is cached as a String. Invalid bytes stay a ByteString, so
            // getContentBytes still returns them unchanged, and each getContent call decodes them
            // again.
            if (bs.isValidUtf8()) {
                content_ = s;
            }
            return s;
        }
    }

    /**
     * <code>required string content = 3;</code>
     */
    @Override
    public ByteString
    getContentBytes() {
        Object ref = content_;
        if (ref instanceof String) {
            ByteString b =
                    ByteString.copyFromUtf8(
                            (String) ref);
            // From here on the field holds bytes, and the next getContent call decodes them again.
            content_ = b;
            return b;
        } else {
            return (ByteString) ref;
        }
    }

    // required .LvbIM_UserInfo sender = 4;
    public static final int SENDER_FIELD_NUMBER = 4;
    NewProtoEntity$LvbIM_UserInfo sender_;

    /**
     * <code>required .LvbIM_UserInfo sender = 4;</code>
     */
    @Override
    public boolean hasSender() {
        return ((bitField0_ & 0x00000008) == 0x00000008);
    }

    /**
     * <code>required .LvbIM_UserInfo sender = 4;</code>
     */
    @Override
    public NewProtoEntity$LvbIM_UserInfo getSender() {
        return sender_;
    }

    /**
     * <code>required .LvbIM_UserInfo sender = 4;</code>
     */
    @Override
    public NewProtoEntity$LvbIM_UserInfoOrBuilder getSenderOrBuilder() {
        return sender_;
    }

    /**
     * With these defaults, getSender returns the LvbIM_UserInfo default instance rather than null
     * when field 4 is absent from the input.
     */
    private void initFields() {
        msgID_ = 0L;
        channelID_ = 0;
        content_ = "";
        sender_ = NewProtoEntity$LvbIM_UserInfo.getDefaultInstance();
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

        // All four fields are required, and sender must also pass its own isInitialized check.
        if (!hasMsgID()) {
            memoizedIsInitialized = 0;
            return false;
        }
        if (!hasChannelID()) {
            memoizedIsInitialized = 0;
            return false;
        }
        if (!hasContent()) {
            memoizedIsInitialized = 0;
            return false;
        }
        if (!hasSender()) {
            memoizedIsInitialized = 0;
            return false;
        }
        if (!getSender().isInitialized()) {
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
            output.a(1, msgID_);
        }
        if (((bitField0_ & 0x00000002) == 0x00000002)) {
            output.b(2, channelID_);
        }
        if (((bitField0_ & 0x00000004) == 0x00000004)) {
            // Writes the byte form, which may swap a cached String in content_ for bytes.
            output.a(3, getContentBytes());
        }
        if (((bitField0_ & 0x00000008) == 0x00000008)) {
            output.a(4, sender_);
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
                    .d(1, msgID_);
        }
        if (((bitField0_ & 0x00000002) == 0x00000002)) {
            size += CodedOutputStream
                    .f(2, channelID_);
        }
        if (((bitField0_ & 0x00000004) == 0x00000004)) {
            size += CodedOutputStream
                    .c(3, getContentBytes());
        }
        if (((bitField0_ & 0x00000008) == 0x00000008)) {
            size += CodedOutputStream
                    .c(4, sender_);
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

    public static NewProtoEntity$LvbIM_ChannelMessage parseFrom(
            ByteString data) {
        return PARSER.b(data);
    }

    public static NewProtoEntity$LvbIM_ChannelMessage parseFrom(
            ByteString data,
            dc extensionRegistry) {
        return PARSER.c(data, extensionRegistry);
    }

    public static NewProtoEntity$LvbIM_ChannelMessage parseFrom(byte[] data) {
        return PARSER.b(data);
    }

    public static NewProtoEntity$LvbIM_ChannelMessage parseFrom(
            byte[] data,
            dc extensionRegistry) {
        return PARSER.b(data, extensionRegistry);
    }

    public static NewProtoEntity$LvbIM_ChannelMessage parseFrom(InputStream input)
            throws InvalidProtocolBufferException {
        return PARSER.d(input);
    }

    public static NewProtoEntity$LvbIM_ChannelMessage parseFrom(
            InputStream input,
            dc extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.f(input, extensionRegistry);
    }

    public static NewProtoEntity$LvbIM_ChannelMessage parseDelimitedFrom(InputStream input)
            throws InvalidProtocolBufferException {
        return PARSER.c(input);
    }

    public static NewProtoEntity$LvbIM_ChannelMessage parseDelimitedFrom(
            InputStream input,
            dc extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.e(input, extensionRegistry);
    }

    public static NewProtoEntity$LvbIM_ChannelMessage parseFrom(z input) {
        return PARSER.b(input);
    }

    public static NewProtoEntity$LvbIM_ChannelMessage parseFrom(
            z input,
            dc extensionRegistry) {
        return PARSER.d(input, extensionRegistry);
    }

    public static NewProtoEntity$LvbIM_ChannelMessage$Builder newBuilder() {
        return NewProtoEntity$LvbIM_ChannelMessage$Builder.create();
    }

    @Override
    public NewProtoEntity$LvbIM_ChannelMessage$Builder newBuilderForType() {
        return newBuilder();
    }

    public static NewProtoEntity$LvbIM_ChannelMessage$Builder newBuilder(NewProtoEntity$LvbIM_ChannelMessage prototype) {
        return newBuilder().mergeFrom(prototype);
    }

    public NewProtoEntity$LvbIM_ChannelMessage$Builder toBuilder() {
        return newBuilder(this);
    }

    @Override
    protected NewProtoEntity$LvbIM_ChannelMessage$Builder newBuilderForType(
            do_ parent) {
        NewProtoEntity$LvbIM_ChannelMessage$Builder builder = new NewProtoEntity$LvbIM_ChannelMessage$Builder(parent, null);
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
        defaultInstance = new NewProtoEntity$LvbIM_ChannelMessage(true);
        defaultInstance.initFields();
    }
}
