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
 * Immutable message with six required fields. Bits 0x01 through 0x20 of bitField0_ record, in
 * field order, which of fields 1 to 6 were set.
 */
public final class NewProtoEntity$LvbIM_LightMessage extends
        GeneratedMessage implements
        NewProtoEntity$LvbIM_LightMessageOrBuilder {
    // Use NewProtoEntity$LvbIM_LightMessage.newBuilder() to construct.
    private NewProtoEntity$LvbIM_LightMessage(GeneratedMessage.Builder<?> builder) {
        super(builder);
        this.unknownFields = builder.getUnknownFields();
        // Never runs; only keeps a reference to Hack.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Used only to build defaultInstance. Fields stay at Java defaults until the static block
     * calls initFields.
     */
    private NewProtoEntity$LvbIM_LightMessage(boolean noInit) {
        this.unknownFields = UnknownFieldSet.b();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    // Package-level entry points to the private constructors.
    NewProtoEntity$LvbIM_LightMessage(GeneratedMessage.Builder builder, NewProtoEntity$1 accessMarker) {
        this(builder);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Entry point for the package's parser. accessMarker carries no data and is passed as null.
     */
    NewProtoEntity$LvbIM_LightMessage(CodedInputStream input, ExtensionRegistryLite extensionRegistry,
                                      NewProtoEntity$1 accessMarker)
            throws InvalidProtocolBufferException {
        this(input, extensionRegistry);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    private static final NewProtoEntity$LvbIM_LightMessage defaultInstance;

    public static NewProtoEntity$LvbIM_LightMessage getDefaultInstance() {
        return defaultInstance;
    }

    @Override
    public NewProtoEntity$LvbIM_LightMessage getDefaultInstanceForType() {
        return defaultInstance;
    }

    private final UnknownFieldSet unknownFields;

    @Override
    public final UnknownFieldSet getUnknownFields() {
        return this.unknownFields;
    }

    /**
     * Reads fields in any order until tag 0 or an unknown field that cannot be parsed. A repeated
     * scalar field overwrites the earlier value.
     */
    private NewProtoEntity$LvbIM_LightMessage(CodedInputStream input,
                                              ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        // Defaults are set first, so a field absent from the input reads as zero, false or the
        // default sender.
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
                    // Unrecognised tags are kept in unknownFields, so writeTo emits them again and
                    // a round trip keeps them.
                    default: {
                        if (!parseUnknownField(input, unknownFields,
                                extensionRegistry, tag)) {
                            done = true;
                        }
                        break;
                    }
                    // Tags are field number << 3 | wire type. 8 is field 1 as a varint; 16, 24, 32
                    // and 40 are fields 2 to 5.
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
                    case 24: {
                        bitField0_ |= 0x00000004;
                        lightType_ = input.g();
                        break;
                    }
                    case 32: {
                        bitField0_ |= 0x00000008;
                        lightNum_ = input.g();
                        break;
                    }
                    case 40: {
                        bitField0_ |= 0x00000010;
                        isShowText_ = input.j();
                        break;
                    }
                    // 50 is field 6 (6 << 3 = 48) with wire type 2, length-delimited.
                    case 50: {
                        NewProtoEntity$LvbIM_UserInfo$Builder subBuilder = null;
                        // A second occurrence of field 6 merges into the sender already read
                        // instead of replacing it.
                        if (((bitField0_ & 0x00000020) == 0x00000020)) {
                            subBuilder = sender_.toBuilder();
                        }
                        sender_ = input
                                .readMessage(NewProtoEntity$LvbIM_UserInfo.PARSER,
                                        extensionRegistry);
                        if (subBuilder != null) {
                            subBuilder.mergeFrom(sender_);
                            sender_ = subBuilder.buildPartial();
                        }
                        bitField0_ |= 0x00000020;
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
            // Runs on success and failure alike, so the unfinished message handed out above still
            // gets its unknown fields.
            this.unknownFields = unknownFields.a();
            makeExtensionsImmutable();
        }
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static final Descriptors.Descriptor getDescriptor() {
        return NewProtoEntity.internal_static_LvbIM_LightMessage_descriptor;
    }

    @Override
    protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
        return NewProtoEntity.internal_static_LvbIM_LightMessage_fieldAccessorTable
                .ensureFieldAccessorsInitialized(NewProtoEntity$LvbIM_LightMessage.class,
                        NewProtoEntity$LvbIM_LightMessage$Builder.class);
    }

    /**
     * Public and not final. getParserForType and every static parse method go through this one
     * instance.
     */
    public static Parser<NewProtoEntity$LvbIM_LightMessage> PARSER = new NewProtoEntity$LvbIM_LightMessage$1();

    @Override
    public Parser<NewProtoEntity$LvbIM_LightMessage> getParserForType() {
        return PARSER;
    }

    /**
     * Presence bits for the fields below. A getter returns the default when its bit is clear, so
     * use has* to tell unset from zero.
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

    public static final int LIGHTTYPE_FIELD_NUMBER = 3;
    int lightType_;

    @Override
    public boolean hasLightType() {
        return ((bitField0_ & 0x00000004) == 0x00000004);
    }

    @Override
    public int getLightType() {
        return lightType_;
    }

    public static final int LIGHTNUM_FIELD_NUMBER = 4;
    int lightNum_;

    @Override
    public boolean hasLightNum() {
        return ((bitField0_ & 0x00000008) == 0x00000008);
    }

    @Override
    public int getLightNum() {
        return lightNum_;
    }

    public static final int ISSHOWTEXT_FIELD_NUMBER = 5;
    boolean isShowText_;

    @Override
    public boolean hasIsShowText() {
        return ((bitField0_ & 0x00000010) == 0x00000010);
    }

    @Override
    public boolean getIsShowText() {
        return isShowText_;
    }

    public static final int SENDER_FIELD_NUMBER = 6;
    NewProtoEntity$LvbIM_UserInfo sender_;

    @Override
    public boolean hasSender() {
        return ((bitField0_ & 0x00000020) == 0x00000020);
    }

    /**
     * After parsing, or on the default instance, this is never null: an absent field 6 yields the
     * UserInfo default instance.
     */
    @Override
    public NewProtoEntity$LvbIM_UserInfo getSender() {
        return sender_;
    }

    @Override
    public NewProtoEntity$LvbIM_UserInfoOrBuilder getSenderOrBuilder() {
        return sender_;
    }

    private void initFields() {
        msgID_ = 0L;
        channelID_ = 0;
        lightType_ = 0;
        lightNum_ = 0;
        isShowText_ = false;
        sender_ = NewProtoEntity$LvbIM_UserInfo.getDefaultInstance();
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

        // Every field is required and the sender must itself be initialized, so one missing field
        // makes the whole message report false.
        if (!hasMsgID()) {
            memoizedIsInitialized = 0;
            return false;
        }
        if (!hasChannelID()) {
            memoizedIsInitialized = 0;
            return false;
        }
        if (!hasLightType()) {
            memoizedIsInitialized = 0;
            return false;
        }
        if (!hasLightNum()) {
            memoizedIsInitialized = 0;
            return false;
        }
        if (!hasIsShowText()) {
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
        // Called for its effect: it fills the memoized sizes, including the sender's, before any
        // bytes are written.
        getSerializedSize();
        if (((bitField0_ & 0x00000001) == 0x00000001)) {
            output.a(1, msgID_);
        }
        if (((bitField0_ & 0x00000002) == 0x00000002)) {
            output.b(2, channelID_);
        }
        if (((bitField0_ & 0x00000004) == 0x00000004)) {
            output.b(3, lightType_);
        }
        if (((bitField0_ & 0x00000008) == 0x00000008)) {
            output.b(4, lightNum_);
        }
        if (((bitField0_ & 0x00000010) == 0x00000010)) {
            output.writeBool(5, isShowText_);
        }
        if (((bitField0_ & 0x00000020) == 0x00000020)) {
            output.a(6, sender_);
        }
        // Unknown fields go last, after the known fields in field-number order.
        getUnknownFields().writeTo(output);
    }

    /**
     * -1 means not yet computed. Any other value is returned as is.
     */
    private int memoizedSerializedSize = -1;

    @Override
    public int getSerializedSize() {
        int size = memoizedSerializedSize;
        if (size != -1)
            return size;

        size = 0;
        if (((bitField0_ & 0x00000001) == 0x00000001)) {
            size += CodedOutputStream.d(1, msgID_);
        }
        if (((bitField0_ & 0x00000002) == 0x00000002)) {
            size += CodedOutputStream.f(2, channelID_);
        }
        if (((bitField0_ & 0x00000004) == 0x00000004)) {
            size += CodedOutputStream.f(3, lightType_);
        }
        if (((bitField0_ & 0x00000008) == 0x00000008)) {
            size += CodedOutputStream.f(4, lightNum_);
        }
        if (((bitField0_ & 0x00000010) == 0x00000010)) {
            size += CodedOutputStream.computeBoolSize(5, isShowText_);
        }
        if (((bitField0_ & 0x00000020) == 0x00000020)) {
            size += CodedOutputStream.c(6, sender_);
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

    public static NewProtoEntity$LvbIM_LightMessage parseFrom(
            ByteString data)
            throws InvalidProtocolBufferException {
        return PARSER.b(data);
    }

    public static NewProtoEntity$LvbIM_LightMessage parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.c(data, extensionRegistry);
    }

    public static NewProtoEntity$LvbIM_LightMessage parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return PARSER.b(data);
    }

    public static NewProtoEntity$LvbIM_LightMessage parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.b(data, extensionRegistry);
    }

    public static NewProtoEntity$LvbIM_LightMessage parseFrom(
            InputStream input)
            throws InvalidProtocolBufferException {
        return PARSER.d(input);
    }

    public static NewProtoEntity$LvbIM_LightMessage parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.f(input, extensionRegistry);
    }

    public static NewProtoEntity$LvbIM_LightMessage parseDelimitedFrom(
            InputStream input)
            throws InvalidProtocolBufferException {
        return PARSER.c(input);
    }

    public static NewProtoEntity$LvbIM_LightMessage parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.e(input, extensionRegistry);
    }

    public static NewProtoEntity$LvbIM_LightMessage parseFrom(
            CodedInputStream input)
            throws InvalidProtocolBufferException {
        return PARSER.b(input);
    }

    public static NewProtoEntity$LvbIM_LightMessage parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.d(input, extensionRegistry);
    }

    public static NewProtoEntity$LvbIM_LightMessage$Builder newBuilder() {
        return NewProtoEntity$LvbIM_LightMessage$Builder.create();
    }

    @Override
    public NewProtoEntity$LvbIM_LightMessage$Builder newBuilderForType() {
        return newBuilder();
    }

    /**
     * Starts from an empty builder and merges in every set field of prototype.
     */
    public static NewProtoEntity$LvbIM_LightMessage$Builder newBuilder(
            NewProtoEntity$LvbIM_LightMessage prototype) {
        return newBuilder().mergeFrom(prototype);
    }

    @Override
    public NewProtoEntity$LvbIM_LightMessage$Builder toBuilder() {
        return newBuilder(this);
    }

    @Override
    protected NewProtoEntity$LvbIM_LightMessage$Builder newBuilderForType(
            GeneratedMessage.BuilderParent parent) {
        NewProtoEntity$LvbIM_LightMessage$Builder builder = new NewProtoEntity$LvbIM_LightMessage$Builder(
                parent, null);
        return builder;
    }

    static {
        // The default instance has no presence bits set, so every has* returns false and
        // isInitialized returns false.
        defaultInstance = new NewProtoEntity$LvbIM_LightMessage(true);
        defaultInstance.initFields();
    }
}
