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

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectStreamException;

/**
 * Immutable message with required fields channelID (1) and content (2), tracked by bits 0x01 and
 * 0x02 of bitField0_.
 */
public final class NewProtoEntity$LvbIM_Message extends
        GeneratedMessage implements
        NewProtoEntity$LvbIM_MessageOrBuilder {
    // Use NewProtoEntity$LvbIM_Message.newBuilder() to construct.
    private NewProtoEntity$LvbIM_Message(GeneratedMessage.Builder<?> builder) {
        super(builder);
        this.unknownFields = builder.getUnknownFields();
        // Never runs; only keeps a reference to Hack.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Used only to build defaultInstance. Fields are filled by initFields in the static block.
     */
    private NewProtoEntity$LvbIM_Message(boolean noInit) {
        this.unknownFields = UnknownFieldSet.b();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    // Package-level entry points to the private constructors.
    NewProtoEntity$LvbIM_Message(GeneratedMessage.Builder builder, NewProtoEntity$1 accessMarker) {
        this(builder);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    NewProtoEntity$LvbIM_Message(CodedInputStream input, ExtensionRegistryLite extensionRegistry,
                                 NewProtoEntity$1 accessMarker)
            throws InvalidProtocolBufferException {
        this(input, extensionRegistry);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    private static final NewProtoEntity$LvbIM_Message defaultInstance;

    public static NewProtoEntity$LvbIM_Message getDefaultInstance() {
        return defaultInstance;
    }

    @Override
    public NewProtoEntity$LvbIM_Message getDefaultInstanceForType() {
        return defaultInstance;
    }

    private final UnknownFieldSet unknownFields;

    @Override
    public final UnknownFieldSet getUnknownFields() {
        return this.unknownFields;
    }

    private NewProtoEntity$LvbIM_Message(CodedInputStream input,
                                         ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        // Defaults first, so absent fields read as 0 and the empty string.
        initFields();
        UnknownFieldSet.Builder unknownFields = UnknownFieldSet
                .a();
        try {
            boolean done = false;
            while (!done) {
                int tag = input.a();
                switch (tag) {
                    // Tag 0 marks the end of the input.
                    case 0:
                        done = true;
                        break;
                    // Unrecognised tags are kept in unknownFields and written back out by writeTo.
                    default: {
                        if (!parseUnknownField(input, unknownFields,
                                extensionRegistry, tag)) {
                            done = true;
                        }
                        break;
                    }
                    // 8 is field 1 as a varint (1 << 3 | 0).
                    case 8: {
                        bitField0_ |= 0x00000001;
                        channelID_ = input.g();
                        break;
                    }
                    // 18 is field 2, length-delimited (2 << 3 | 2). The bytes are kept raw and
                    // decoded only when getContent is called.
                    case 18: {
                        ByteString bs = input.m();
                        bitField0_ |= 0x00000002;
                        content_ = bs;
                        break;
                    }
                }
            }
        } catch (InvalidProtocolBufferException e) {
            // The partly read message is attached so a caller can see what was decoded before the
            // failure.
            throw e.setUnfinishedMessage(this);
        } catch (IOException e) {
            throw new InvalidProtocolBufferException(e.getMessage())
                    .setUnfinishedMessage(this);
        } finally {
            // Runs on both paths, so even an unfinished message gets its unknown fields.
            this.unknownFields = unknownFields.a();
            makeExtensionsImmutable();
        }
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static final Descriptors.Descriptor getDescriptor() {
        return NewProtoEntity.internal_static_LvbIM_Message_descriptor;
    }

    @Override
    protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
        return NewProtoEntity.internal_static_LvbIM_Message_fieldAccessorTable
                .ensureFieldAccessorsInitialized(NewProtoEntity$LvbIM_Message.class,
                        NewProtoEntity$LvbIM_Message$Builder.class);
    }

    public static Parser<NewProtoEntity$LvbIM_Message> PARSER = new NewProtoEntity$LvbIM_Message$1();

    @Override
    public Parser<NewProtoEntity$LvbIM_Message> getParserForType() {
        return PARSER;
    }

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

    public static final int CONTENT_FIELD_NUMBER = 2;
    /**
     * Holds either a String or a ByteString. The two getters swap which form is cached.
     */
    Object content_;

    @Override
    public boolean hasContent() {
        return ((bitField0_ & 0x00000002) == 0x00000002);
    }

    /**
     * Caches the decoded String only when the bytes are valid UTF-8. Invalid bytes stay as read,
     * so getContentBytes and writeTo still return the exact input, and each call decodes again.
     */
    @Override
    public String getContent() {
        Object ref = content_;
        if (ref instanceof String) {
            return (String) ref;
        } else {
            ByteString bs = (ByteString) ref;
            String s = bs.toStringUtf8();
            if (bs.isValidUtf8()) {
                content_ = s;
            }
            return s;
        }
    }

    /**
     * Replaces a String with its UTF-8 encoding, so later size and write calls reuse one
     * ByteString.
     */
    @Override
    public ByteString getContentBytes() {
        Object ref = content_;
        if (ref instanceof String) {
            ByteString b = ByteString.copyFromUtf8((String) ref);
            content_ = b;
            return b;
        } else {
            return (ByteString) ref;
        }
    }

    private void initFields() {
        channelID_ = 0;
        content_ = "";
    }

    /**
     * -1 not yet checked, 0 false, 1 true. Caching holds because the fields never change after
     * construction.
     */
    private byte memoizedIsInitialized = -1;

    @Override
    public final boolean isInitialized() {
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized == 1)
            return true;
        if (isInitialized == 0)
            return false;

        // Both fields are required. An empty content still counts as present once its bit is set.
        if (!hasChannelID()) {
            memoizedIsInitialized = 0;
            return false;
        }
        if (!hasContent()) {
            memoizedIsInitialized = 0;
            return false;
        }
        memoizedIsInitialized = 1;
        return true;
    }

    @Override
    public void writeTo(CodedOutputStream output)
            throws IOException {
        // Called for its effect of memoizing the size before any bytes are written.
        getSerializedSize();
        if (((bitField0_ & 0x00000001) == 0x00000001)) {
            output.b(1, channelID_);
        }
        if (((bitField0_ & 0x00000002) == 0x00000002)) {
            // Goes through getContentBytes, so content held as a String is encoded once and
            // cached.
            output.a(2, getContentBytes());
        }
        getUnknownFields().writeTo(output);
    }

    private int memoizedSerializedSize = -1;

    @Override
    public int getSerializedSize() {
        int size = memoizedSerializedSize;
        if (size != -1)
            return size;

        size = 0;
        if (((bitField0_ & 0x00000001) == 0x00000001)) {
            size += CodedOutputStream.f(1, channelID_);
        }
        if (((bitField0_ & 0x00000002) == 0x00000002)) {
            size += CodedOutputStream.c(2, getContentBytes());
        }
        size += getUnknownFields().getSerializedSize();
        memoizedSerializedSize = size;
        return size;
    }

    private static final long serialVersionUID = 0L;

    @Override
    protected Object writeReplace()
            throws ObjectStreamException {
        return super.writeReplace();
    }

    public static NewProtoEntity$LvbIM_Message parseFrom(
            ByteString data)
            throws InvalidProtocolBufferException {
        return PARSER.b(data);
    }

    public static NewProtoEntity$LvbIM_Message parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.c(data, extensionRegistry);
    }

    public static NewProtoEntity$LvbIM_Message parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return PARSER.b(data);
    }

    public static NewProtoEntity$LvbIM_Message parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.b(data, extensionRegistry);
    }

    public static NewProtoEntity$LvbIM_Message parseFrom(
            InputStream input)
            throws InvalidProtocolBufferException {
        return PARSER.d(input);
    }

    public static NewProtoEntity$LvbIM_Message parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.f(input, extensionRegistry);
    }

    public static NewProtoEntity$LvbIM_Message parseDelimitedFrom(
            InputStream input)
            throws InvalidProtocolBufferException {
        return PARSER.c(input);
    }

    public static NewProtoEntity$LvbIM_Message parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.e(input, extensionRegistry);
    }

    public static NewProtoEntity$LvbIM_Message parseFrom(
            CodedInputStream input)
            throws InvalidProtocolBufferException {
        return PARSER.b(input);
    }

    public static NewProtoEntity$LvbIM_Message parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.d(input, extensionRegistry);
    }

    public static NewProtoEntity$LvbIM_Message$Builder newBuilder() {
        return NewProtoEntity$LvbIM_Message$Builder.create();
    }

    @Override
    public NewProtoEntity$LvbIM_Message$Builder newBuilderForType() {
        return newBuilder();
    }

    public static NewProtoEntity$LvbIM_Message$Builder newBuilder(
            NewProtoEntity$LvbIM_Message prototype) {
        return newBuilder().mergeFrom(prototype);
    }

    @Override
    public NewProtoEntity$LvbIM_Message$Builder toBuilder() {
        return newBuilder(this);
    }

    @Override
    protected NewProtoEntity$LvbIM_Message$Builder newBuilderForType(
            GeneratedMessage.BuilderParent parent) {
        NewProtoEntity$LvbIM_Message$Builder builder = new NewProtoEntity$LvbIM_Message$Builder(
                parent, null);
        return builder;
    }

    static {
        // The default instance has no presence bits set, so isInitialized returns false for it.
        defaultInstance = new NewProtoEntity$LvbIM_Message(true);
        defaultInstance.initFields();
    }
}
