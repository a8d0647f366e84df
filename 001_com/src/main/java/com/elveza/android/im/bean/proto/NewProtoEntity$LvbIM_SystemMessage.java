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
 * Immutable message with a single required string field, content. The field is stored as either a
 * String or a ByteString and converted only when asked for.
 */
public final class NewProtoEntity$LvbIM_SystemMessage extends GeneratedMessage
        implements NewProtoEntity$LvbIM_SystemMessageOrBuilder {
    public static final int CONTENT_FIELD_NUMBER = 1;
    private static final long serialVersionUID = 0L;
    public static Parser<NewProtoEntity$LvbIM_SystemMessage> PARSER = new NewProtoEntity$LvbIM_SystemMessage$1();
    private static final NewProtoEntity$LvbIM_SystemMessage defaultInstance =
            new NewProtoEntity$LvbIM_SystemMessage(true);
    int bitField0_;
    /**
     * Holds either a String or a ByteString. Each getter swaps it to the form it returns, within
     * the limits noted there.
     */
    Object content_;
    private byte memoizedIsInitialized = -1;
    private int memoizedSerializedSize = -1;
    private final UnknownFieldSet unknownFields;

    static {
        // Sets content_ to "", so the default instance never holds null, though hasContent is
        // still false.
        defaultInstance.initFields();
    }

    NewProtoEntity$LvbIM_SystemMessage(GeneratedMessage.Builder builder, NewProtoEntity$1 accessMarker) {
        this(builder);
        // Never executes; only keeps a reference to Hack
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    NewProtoEntity$LvbIM_SystemMessage(CodedInputStream input, ExtensionRegistryLite extensionRegistry,
            NewProtoEntity$1 accessMarker) throws InvalidProtocolBufferException {
        this(input, extensionRegistry);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public fr toBuilder() {
        return toTypedBuilder();
    }

    private NewProtoEntity$LvbIM_SystemMessage(GeneratedMessage.Builder<?> builder) {
        super(builder);
        this.unknownFields = builder.getUnknownFields();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Used only for the shared default instance. bitField0_ stays 0, so hasContent returns false
     * on it.
     */
    private NewProtoEntity$LvbIM_SystemMessage(boolean noInit) {
        this.unknownFields = UnknownFieldSet.getDefaultInstance();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static NewProtoEntity$LvbIM_SystemMessage getDefaultInstance() {
        return defaultInstance;
    }

    @Override
    public NewProtoEntity$LvbIM_SystemMessage getDefaultInstanceForType() {
        return defaultInstance;
    }

    @Override
    public final UnknownFieldSet getUnknownFields() {
        return this.unknownFields;
    }

    /**
     * content starts as "", and the bit is set only when tag 10 is read. If content appears twice,
     * the last value wins.
     */
    private NewProtoEntity$LvbIM_SystemMessage(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        initFields();
        UnknownFieldSet.Builder unknownFieldsBuilder = UnknownFieldSet.newBuilder();
        boolean done = false;
        try {
            while (!done) {
                int tag = input.a();
                switch (tag) {
                    case 0:
                        done = true;
                        break;
                    // 10 = 1 << 3 | 2, field 1 as length-delimited bytes. The bytes stay raw until
                    // getContent decodes them.
                    case 10:
                        ByteString bs = input.readBytes();
                        // Set after the read, so a failed read leaves content absent and equal to
                        // "".
                        this.bitField0_ |= 1;
                        this.content_ = bs;
                        break;
                    default:
                        // Unrecognized tags are kept for re-serialization. A false return ends the
                        // loop without an error.
                        if (parseUnknownField(input, unknownFieldsBuilder, extensionRegistry, tag)) {
                            break;
                        } else {
                            done = true;
                            break;
                        }
                }
            }
        } catch (InvalidProtocolBufferException e) {
            // Attaches the partly read message to the exception.
            throw e.setUnfinishedMessage(this);
        } catch (IOException e2) {
            throw new InvalidProtocolBufferException(e2.getMessage())
                    .setUnfinishedMessage(this);
        } finally {
            // Runs on failure as well, so the unfinished message keeps its unknown fields.
            this.unknownFields = unknownFieldsBuilder.a();
            makeExtensionsImmutable();
        }
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static final Descriptors.Descriptor getDescriptor() {
        return NewProtoEntity.internal_static_LvbIM_SystemMessage_descriptor;
    }

    @Override
    protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
        return NewProtoEntity.internal_static_LvbIM_SystemMessage_fieldAccessorTable
                .ensureFieldAccessorsInitialized(NewProtoEntity$LvbIM_SystemMessage.class,
                        NewProtoEntity$LvbIM_SystemMessage$Builder.class);
    }

    @Override
    public Parser<NewProtoEntity$LvbIM_SystemMessage> getParserForType() {
        return PARSER;
    }

    @Override
    public boolean hasContent() {
        return (this.bitField0_ & 1) == 1;
    }

    @Override
    public String getContent() {
        // Decodes the bytes and caches the String only when they are valid UTF-8. Invalid bytes
        // stay raw, so getContentBytes returns them unchanged, but every call then decodes again.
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

    @Override
    public ByteString getContentBytes() {
        Object ref = this.content_;
        if (ref instanceof String) {
            // The encoded bytes replace the cached String, so a later getContent call decodes
            // again.
            ByteString b = ByteString.copyFromUtf8((String) ref);
            this.content_ = b;
            return b;
        }
        return (ByteString) ref;
    }

    private void initFields() {
        this.content_ = "";
    }

    /**
     * The result is cached, which holds because the message does not change after construction.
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
        // Only content is required. An empty string with its bit set counts as present.
        if (!hasContent()) {
            this.memoizedIsInitialized = (byte) 0;
            return false;
        }
        this.memoizedIsInitialized = (byte) 1;
        return true;
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        getSerializedSize();
        // getContentBytes may replace a String content_ with its encoded bytes.
        if ((this.bitField0_ & 1) == 1) {
            output.writeBytes(1, getContentBytes());
        }
        getUnknownFields().writeTo(output);
    }

    @Override
    public int getSerializedSize() {
        int i = this.memoizedSerializedSize;
        if (i != -1) {
            return i;
        }
        int size = 0;
        if ((this.bitField0_ & 1) == 1) {
            // Uses the same encoded bytes as writeTo, so the computed size matches the output.
            size = 0 + CodedOutputStream.computeBytesSize(1, getContentBytes());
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

    public static NewProtoEntity$LvbIM_SystemMessage parseFrom(ByteString data) {
        return PARSER.b(data);
    }

    public static NewProtoEntity$LvbIM_SystemMessage parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) {
        return PARSER.c(data, extensionRegistry);
    }

    public static NewProtoEntity$LvbIM_SystemMessage parseFrom(byte[] data) {
        return PARSER.b(data);
    }

    public static NewProtoEntity$LvbIM_SystemMessage parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) {
        return PARSER.b(data, extensionRegistry);
    }

    public static NewProtoEntity$LvbIM_SystemMessage parseFrom(InputStream input) throws InvalidProtocolBufferException {
        return PARSER.d(input);
    }

    public static NewProtoEntity$LvbIM_SystemMessage parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return PARSER.f(input, extensionRegistry);
    }

    public static NewProtoEntity$LvbIM_SystemMessage parseDelimitedFrom(InputStream input) throws InvalidProtocolBufferException {
        return PARSER.c(input);
    }

    public static NewProtoEntity$LvbIM_SystemMessage parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return PARSER.e(input, extensionRegistry);
    }

    public static NewProtoEntity$LvbIM_SystemMessage parseFrom(CodedInputStream input) {
        return PARSER.b(input);
    }

    public static NewProtoEntity$LvbIM_SystemMessage parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) {
        return PARSER.d(input, extensionRegistry);
    }

    public static NewProtoEntity$LvbIM_SystemMessage$Builder newBuilder() {
        return NewProtoEntity$LvbIM_SystemMessage$Builder.create();
    }

    @Override
    public NewProtoEntity$LvbIM_SystemMessage$Builder newBuilderForType() {
        return newBuilder();
    }

    public static NewProtoEntity$LvbIM_SystemMessage$Builder newBuilder(
            NewProtoEntity$LvbIM_SystemMessage prototype) {
        return newBuilder().mergeFrom(prototype);
    }

    public NewProtoEntity$LvbIM_SystemMessage$Builder toTypedBuilder() {
        return newBuilder(this);
    }

    @Override
    protected NewProtoEntity$LvbIM_SystemMessage$Builder newBuilderForType(GeneratedMessage.BuilderParent parent) {
        return new NewProtoEntity$LvbIM_SystemMessage$Builder(parent, null);
    }
}
