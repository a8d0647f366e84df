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

/**
 * Message with three fields, all required by isInitialized: msgID (1), content (2) and type (3).
 * bitField0_ records which were set: bit 1 msgID, bit 2 content, bit 4 type.
 */
public final class NewProtoEntity$LvbIM_UserMessage extends GeneratedMessage
        implements NewProtoEntity$LvbIM_UserMessageOrBuilder {
    public static final int CONTENT_FIELD_NUMBER = 2;
    public static final int MSGID_FIELD_NUMBER = 1;
    public static final int TYPE_FIELD_NUMBER = 3;
    /**
     * Built with the no-init constructor. Its fields get default values only in the static block
     * at the end, which runs after this initializer.
     */
    private static final NewProtoEntity$LvbIM_UserMessage defaultInstance = new NewProtoEntity$LvbIM_UserMessage(true);
    private static final long serialVersionUID = 0;
    public static Parser<NewProtoEntity$LvbIM_UserMessage> PARSER = new NewProtoEntity$LvbIM_UserMessage$1();
    int bitField0_;
    /**
     * Holds either a String or a ByteString; the two getters switch it between these forms.
     */
    Object content_;
    long msgID_;
    /**
     * -1 means not yet checked, 0 false, 1 true.
     */
    private byte memoizedIsInitialized = -1;
    /**
     * -1 until getSerializedSize first runs.
     */
    private int memoizedSerializedSize = -1;
    private final UnknownFieldSet unknownFields;
    int type_;

    /**
     * The unused argument only separates this package-visible constructor from the private one.
     */
    NewProtoEntity$LvbIM_UserMessage(GeneratedMessage.Builder builder, NewProtoEntity$1 unused) {
        this(builder);
        // This branch never runs, since Boolean.FALSE unboxes to false; it only keeps a reference
        // to Hack in this class.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    NewProtoEntity$LvbIM_UserMessage(CodedInputStream input, ExtensionRegistryLite extensionRegistry,
            NewProtoEntity$1 unused) throws InvalidProtocolBufferException {
        this(input, extensionRegistry);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    private NewProtoEntity$LvbIM_UserMessage(GeneratedMessage.Builder<?> builder) {
        super(builder);
        unknownFields = builder.getUnknownFields();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Leaves the fields unset. It is used only for the default instance, whose fields are filled
     * by the static block.
     */
    private NewProtoEntity$LvbIM_UserMessage(boolean noInit) {
        unknownFields = UnknownFieldSet.b();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static NewProtoEntity$LvbIM_UserMessage getDefaultInstance() {
        return defaultInstance;
    }

    @Override
    public NewProtoEntity$LvbIM_UserMessage getDefaultInstanceForType() {
        return defaultInstance;
    }

    @Override
    public final UnknownFieldSet getUnknownFields() {
        return unknownFields;
    }

    /**
     * Reads fields until tag 0 or until an unknown-field read returns false. A field seen twice
     * keeps its last value. Fields are reset first, so absent ones keep their defaults.
     */
    private NewProtoEntity$LvbIM_UserMessage(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        initFields();
        UnknownFieldSet.Builder unknownFields = UnknownFieldSet.a();
        try {
            boolean done = false;
            while (!done) {
                int tag = input.a();
                switch (tag) {
                    case 0:
                        done = true;
                        break;
                    // A tag is field number << 3 | wire type, so 8 is field 1 as a varint.
                    case 8:
                        this.bitField0_ |= 1;
                        this.msgID_ = input.f();
                        break;
                    // 18 is field 2, length-delimited (2 << 3 | 2). It is kept as raw bytes and
                    // decoded to a String only when getContent is called.
                    case 18:
                        ByteString bytes = input.m();
                        this.bitField0_ |= 2;
                        this.content_ = bytes;
                        break;
                    // 24 is field 3 as a varint.
                    case 24:
                        this.bitField0_ |= 4;
                        this.type_ = input.g();
                        break;
                    default:
                        // Unknown fields are kept so they are written back out. A false return
                        // ends parsing.
                        if (parseUnknownField(input, unknownFields, extensionRegistry, tag)) {
                            break;
                        }
                        done = true;
                        break;
                }
            }
        } catch (InvalidProtocolBufferException e) {
            // The partly filled message travels with the exception.
            throw e.setUnfinishedMessage(this);
        } catch (IOException e2) {
            throw new InvalidProtocolBufferException(e2.getMessage()).setUnfinishedMessage(this);
        } finally {
            // This also runs on failure, so the unfinished message carries the unknown fields read
            // so far.
            this.unknownFields = unknownFields.a();
            makeExtensionsImmutable();
        }
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static final Descriptors.Descriptor getDescriptor() {
        return NewProtoEntity.internal_static_LvbIM_UserMessage_descriptor;
    }

    @Override
    protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
        return NewProtoEntity.internal_static_LvbIM_UserMessage_fieldAccessorTable.a(NewProtoEntity$LvbIM_UserMessage.class,
                NewProtoEntity$LvbIM_UserMessage$Builder.class);
    }

    @Override
    public Parser<NewProtoEntity$LvbIM_UserMessage> getParserForType() {
        return PARSER;
    }

    /**
     * A set bit tells an explicit 0 apart from an absent field; getMsgID returns 0 either way.
     */
    @Override
    public boolean hasMsgID() {
        return (this.bitField0_ & 1) == 1;
    }

    @Override
    public long getMsgID() {
        return this.msgID_;
    }

    @Override
    public boolean hasContent() {
        return (this.bitField0_ & 2) == 2;
    }

    /**
     * Caches the decoded String only when the bytes are valid UTF-8. Invalid bytes stay intact for
     * getContentBytes and serialization.
     */
    @Override
    public String getContent() {
        Object ref = this.content_;
        if (ref instanceof String) {
            return (String) ref;
        }
        ByteString bs = (ByteString) ref;
        String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
            this.content_ = s;
        }
        return s;
    }

    /**
     * Encodes a String once and caches the bytes in content_ in place of the String.
     */
    @Override
    public ByteString getContentBytes() {
        Object ref = this.content_;
        if (!(ref instanceof String)) {
            return (ByteString) ref;
        }
        ByteString b = ByteString.copyFromUtf8((String) ref);
        this.content_ = b;
        return b;
    }

    @Override
    public boolean hasType() {
        return (this.bitField0_ & 4) == 4;
    }

    @Override
    public int getType() {
        return this.type_;
    }

    private void initFields() {
        this.msgID_ = 0;
        this.content_ = "";
        this.type_ = 0;
    }

    /**
     * All three fields must be set. For example, msgID and content set with type missing gives
     * false. The result is cached in memoizedIsInitialized.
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
            this.memoizedIsInitialized = 0;
            return false;
        } else if (!hasContent()) {
            this.memoizedIsInitialized = 0;
            return false;
        } else if (hasType()) {
            this.memoizedIsInitialized = 1;
            return true;
        } else {
            this.memoizedIsInitialized = 0;
            return false;
        }
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        // Fills the size cache before writing. Fields are written in number order, then the
        // unknown fields.
        getSerializedSize();
        if ((this.bitField0_ & 1) == 1) {
            output.a(1, this.msgID_);
        }
        if ((this.bitField0_ & 2) == 2) {
            output.a(2, getContentBytes());
        }
        if ((this.bitField0_ & 4) == 4) {
            output.b(3, this.type_);
        }
        getUnknownFields().writeTo(output);
    }

    /**
     * Computed once and cached, so field changes made after the first call are not reflected. Only
     * set fields add to the size.
     */
    @Override
    public int getSerializedSize() {
        int size = this.memoizedSerializedSize;
        if (size != -1) {
            return size;
        }
        size = (this.bitField0_ & 1) == 1 ? 0 + CodedOutputStream.d(1, this.msgID_) : 0;
        if ((this.bitField0_ & 2) == 2) {
            size += CodedOutputStream.c(2, getContentBytes());
        }
        if ((this.bitField0_ & 4) == 4) {
            size += CodedOutputStream.f(3, this.type_);
        }
        size += getUnknownFields().getSerializedSize();
        this.memoizedSerializedSize = size;
        return size;
    }

    @Override
    protected Object writeReplace() {
        return super.writeReplace();
    }

    public static NewProtoEntity$LvbIM_UserMessage parseFrom(ByteString data) {
        return PARSER.b(data);
    }

    public static NewProtoEntity$LvbIM_UserMessage parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) {
        return PARSER.c(data, extensionRegistry);
    }

    public static NewProtoEntity$LvbIM_UserMessage parseFrom(byte[] data) {
        return PARSER.b(data);
    }

    public static NewProtoEntity$LvbIM_UserMessage parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) {
        return PARSER.b(data, extensionRegistry);
    }

    public static NewProtoEntity$LvbIM_UserMessage parseFrom(InputStream input)
            throws InvalidProtocolBufferException {
        return PARSER.d(input);
    }

    public static NewProtoEntity$LvbIM_UserMessage parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.f(input, extensionRegistry);
    }

    public static NewProtoEntity$LvbIM_UserMessage parseDelimitedFrom(InputStream input)
            throws InvalidProtocolBufferException {
        return PARSER.c(input);
    }

    public static NewProtoEntity$LvbIM_UserMessage parseDelimitedFrom(InputStream input,
            ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return PARSER.e(input, extensionRegistry);
    }

    public static NewProtoEntity$LvbIM_UserMessage parseFrom(CodedInputStream input) {
        return PARSER.b(input);
    }

    public static NewProtoEntity$LvbIM_UserMessage parseFrom(CodedInputStream input,
            ExtensionRegistryLite extensionRegistry) {
        return PARSER.d(input, extensionRegistry);
    }

    public static NewProtoEntity$LvbIM_UserMessage$Builder newBuilder() {
        return NewProtoEntity$LvbIM_UserMessage$Builder.create();
    }

    @Override
    public NewProtoEntity$LvbIM_UserMessage$Builder newBuilderForType() {
        return newBuilder();
    }

    public static NewProtoEntity$LvbIM_UserMessage$Builder newBuilder(NewProtoEntity$LvbIM_UserMessage prototype) {
        return newBuilder().mergeFrom(prototype);
    }

    public NewProtoEntity$LvbIM_UserMessage$Builder toBuilder() {
        return newBuilder(this);
    }

    @Override
    protected NewProtoEntity$LvbIM_UserMessage$Builder newBuilderForType(GeneratedMessage.BuilderParent parent) {
        return new NewProtoEntity$LvbIM_UserMessage$Builder(parent, null);
    }

    static {
        // Runs after defaultInstance is built and gives it msgID 0, content "" and type 0, with no
        // has-bits set.
        defaultInstance.initFields();
    }
}
