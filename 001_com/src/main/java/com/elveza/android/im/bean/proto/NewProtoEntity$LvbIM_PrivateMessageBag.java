package com.elveza.android.im.bean.proto;

import cn.jiajixin.nuwa.Hack;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.Parser;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 二人会话打包上报消息信息
 *
 * Protobuf type {@code LvbIM_PrivateMessageBag}
 */
public final class NewProtoEntity$LvbIM_PrivateMessageBag extends
        GeneratedMessage implements
        // @@protoc_insertion_point(message_implements:LvbIM_PrivateMessageBag)
        NewProtoEntity$LvbIM_PrivateMessageBagOrBuilder {
    /**
     * Package-private entry used by the builder. The accessMarker argument only selects this
     * signature and is never read.
     */
    NewProtoEntity$LvbIM_PrivateMessageBag(GeneratedMessage.Builder builder, NewProtoEntity$1 accessMarker) {
        this(builder);
        // Boolean.FALSE unboxes to false, so this block never runs. It only leaves a reference to
        // Hack in the class.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    NewProtoEntity$LvbIM_PrivateMessageBag(CodedInputStream input, ExtensionRegistryLite extensionRegistry,
                                           NewProtoEntity$1 accessMarker) {
        this(input, extensionRegistry);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    // Use LvbIM_PrivateMessageBag.newBuilder() to construct.
    private NewProtoEntity$LvbIM_PrivateMessageBag(GeneratedMessage.Builder<?> builder) {
        super(builder);
        this.memoizedIsInitialized = -1;
        this.memoizedSerializedSize = -1;
        // Unknown fields are taken from the builder, so fields this schema does not define are
        // kept when a message is rebuilt.
        this.unknownFields = builder.getUnknownFields();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Used only for the default instance. Fields are set afterwards by initFields in the static
     * block, not here.
     */
    private NewProtoEntity$LvbIM_PrivateMessageBag(boolean noInit) {
        // In both memo fields, -1 means not yet computed.
        this.memoizedIsInitialized = -1;
        this.memoizedSerializedSize = -1;
        this.unknownFields = UnknownFieldSet.b();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    private static final NewProtoEntity$LvbIM_PrivateMessageBag defaultInstance;

    public static NewProtoEntity$LvbIM_PrivateMessageBag getDefaultInstance() {
        return defaultInstance;
    }

    @Override
    public NewProtoEntity$LvbIM_PrivateMessageBag getDefaultInstanceForType() {
        return defaultInstance;
    }

    private final UnknownFieldSet unknownFields;

    @Override
    public final UnknownFieldSet getUnknownFields() {
        return this.unknownFields;
    }

    private NewProtoEntity$LvbIM_PrivateMessageBag(CodedInputStream input,
                                                   ExtensionRegistryLite extensionRegistry) {
        // Starts commMessages_ as the shared empty list, so a message with no field-1 entries
        // never holds null.
        initFields();
        // Bit 0x1 records that commMessages_ now points to a fresh ArrayList, so later entries
        // append to that same list instead of replacing it.
        int mutable_bitField0_ = 0;
        UnknownFieldSet.Builder unknownFields = UnknownFieldSet
                .a();
        try {
            boolean done = false;
            while (!done) {
                int tag = input.a();
                // Tag 0 marks the end of the input. The default label matches only tags not listed
                // in this switch, whatever its position.
                switch (tag) {
                    case 0:
                        done = true;
                        break;
                    default: {
                        // Any other field is kept in unknownFields. A false return ends parsing,
                        // just as tag 0 does.
                        if (!parseUnknownField(input, unknownFields,
                                extensionRegistry, tag)) {
                            done = true;
                        }
                        break;
                    }
                    // Tag 10 is field 1 with wire type 2: (1 << 3) | 2. Each occurrence holds one
                    // length-delimited CommMessage, so repeated occurrences build the list in
                    // stream order.
                    case 10: {
                        if ((mutable_bitField0_ & 0x00000001) != 0x00000001) {
                            commMessages_ = new ArrayList<NewProtoEntity$LvbIM_PrivateMessageBag$LvbIM_CommMessage>();
                            mutable_bitField0_ |= 0x00000001;
                        }
                        commMessages_
                                .add(input
                                        .readMessage(
                                                NewProtoEntity$LvbIM_PrivateMessageBag$LvbIM_CommMessage.PARSER,
                                                extensionRegistry));
                        break;
                    }
                }
            }
        } catch (InvalidProtocolBufferException e) {
            // The partly filled message travels with the exception. A plain IOException is
            // wrapped, so callers see a single exception type.
            throw sneakyThrow(e.setUnfinishedMessage(this));
        } catch (IOException e) {
            throw sneakyThrow(new InvalidProtocolBufferException(e.getMessage())
                    .setUnfinishedMessage(this));
        } finally {
            // Runs on failure too, so the unfinished message attached above is also frozen.
            // Without the bit, commMessages_ is still the empty list from initFields and needs no
            // wrapping.
            if ((mutable_bitField0_ & 0x00000001) == 0x00000001) {
                commMessages_ = Collections
                        .unmodifiableList(commMessages_);
            }
            this.unknownFields = unknownFields.a();
            makeExtensionsImmutable();
        }
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static final Descriptors.Descriptor getDescriptor() {
        return NewProtoEntity.internal_static_LvbIM_PrivateMessageBag_descriptor;
    }

    @Override
    protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
        return NewProtoEntity.internal_static_LvbIM_PrivateMessageBag_fieldAccessorTable
                .ensureFieldAccessorsInitialized(NewProtoEntity$LvbIM_PrivateMessageBag.class,
                        NewProtoEntity$LvbIM_PrivateMessageBag$Builder.class);
    }

    /**
     * Public and non-final. Every parseFrom overload below goes through this field.
     */
    public static Parser<NewProtoEntity$LvbIM_PrivateMessageBag> PARSER = new NewProtoEntity$LvbIM_PrivateMessageBag$1();

    @Override
    public Parser<NewProtoEntity$LvbIM_PrivateMessageBag> getParserForType() {
        return PARSER;
    }

    public static final int COMMMESSAGES_FIELD_NUMBER = 1;
    List<NewProtoEntity$LvbIM_PrivateMessageBag$LvbIM_CommMessage> commMessages_;

	/**
     * <code>repeated .LvbIM_PrivateMessageBag.LvbIM_CommMessage commMessages = 1;</code>
     *
     * <pre>
     * 消息列表
     * </pre>
     */
    public List<NewProtoEntity$LvbIM_PrivateMessageBag$LvbIM_CommMessage> getCommMessagesList() {
        // For a parsed message this is the unmodifiable list built in the constructor, so callers
        // cannot add to it.
        return commMessages_;
    }

	/**
     * <code>repeated .LvbIM_PrivateMessageBag.LvbIM_CommMessage commMessages = 1;</code>
     *
     * <pre>
     * 消息列表
     * </pre>
     */
    public List<? extends NewProtoEntity$LvbIM_PrivateMessageBag$LvbIM_CommMessageOrBuilder> getCommMessagesOrBuilderList() {
        return commMessages_;
    }

	/**
     * <code>repeated .LvbIM_PrivateMessageBag.LvbIM_CommMessage commMessages = 1;</code>
     *
     * <pre>
     * 消息列表
     * </pre>
     */
    public int getCommMessagesCount() {
        return commMessages_.size();
    }

	/**
     * <code>repeated .LvbIM_PrivateMessageBag.LvbIM_CommMessage commMessages = 1;</code>
     *
     * <pre>
     * 消息列表
     * </pre>
     */
    public NewProtoEntity$LvbIM_PrivateMessageBag$LvbIM_CommMessage getCommMessages(int index) {
        // Throws IndexOutOfBoundsException when index lies outside 0..count-1.
        return commMessages_.get(index);
    }

	/**
     * <code>repeated .LvbIM_PrivateMessageBag.LvbIM_CommMessage commMessages = 1;</code>
     *
     * <pre>
     * 消息列表
     * </pre>
     */
    public NewProtoEntity$LvbIM_PrivateMessageBag$LvbIM_CommMessageOrBuilder getCommMessagesOrBuilder(
            int index) {
        return commMessages_.get(index);
    }

    private void initFields() {
        commMessages_ = Collections.emptyList();
    }

    /**
     * Tri-state cache: -1 not yet checked, 0 false, 1 true.
     */
    private byte memoizedIsInitialized = -1;

    public final boolean isInitialized() {
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized == 1)
            return true;
        if (isInitialized == 0)
            return false;

        // The bag is initialized only if every nested message is. The first one that fails caches
        // 0.
        for (int i = 0; i < getCommMessagesCount(); i++) {
            if (!getCommMessages(i).isInitialized()) {
                memoizedIsInitialized = 0;
                return false;
            }
        }
        memoizedIsInitialized = 1;
        return true;
    }

    public void writeTo(CodedOutputStream output) throws IOException {
        // Fills the size caches, including each nested message's, before any bytes are written.
        // Each nested message is written with its length in front.
        getSerializedSize();
        for (int i = 0; i < commMessages_.size(); i++) {
            output.a(1, commMessages_.get(i));
        }
        // Unknown fields go last, after field 1, so fields this schema does not define are written
        // back out.
        getUnknownFields().writeTo(output);
    }

    private int memoizedSerializedSize = -1;

    public int getSerializedSize() {
        int size = memoizedSerializedSize;
        if (size != -1)
            return size;

        // Sum of each entry's encoded size under field 1, plus the unknown fields. The total is
        // cached, so later changes to commMessages_ would not be reflected.
        size = 0;
        for (int i = 0; i < commMessages_.size(); i++) {
            size += CodedOutputStream.c(1, commMessages_.get(i));
        }
        size += getUnknownFields().getSerializedSize();
        memoizedSerializedSize = size;
        return size;
    }

    private static final long serialVersionUID = 0L;

    @Override
    protected Object writeReplace() {
        return super.writeReplace();
    }

    public static NewProtoEntity$LvbIM_PrivateMessageBag parseFrom(
            com.google.protobuf.ByteString data) {
        return PARSER.b(data);
    }

    public static NewProtoEntity$LvbIM_PrivateMessageBag parseFrom(
            com.google.protobuf.ByteString data,
            ExtensionRegistryLite extensionRegistry) {
        return PARSER.c(data, extensionRegistry);
    }

    public static NewProtoEntity$LvbIM_PrivateMessageBag parseFrom(byte[] data) {
        return PARSER.b(data);
    }

    public static NewProtoEntity$LvbIM_PrivateMessageBag parseFrom(byte[] data,
                                                                   ExtensionRegistryLite extensionRegistry) {
        return PARSER.b(data, extensionRegistry);
    }

    public static NewProtoEntity$LvbIM_PrivateMessageBag parseFrom(InputStream input)
            throws InvalidProtocolBufferException {
        return PARSER.d(input);
    }

    public static NewProtoEntity$LvbIM_PrivateMessageBag parseFrom(InputStream input,
                                                                     ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.f(input, extensionRegistry);
    }

    public static NewProtoEntity$LvbIM_PrivateMessageBag parseDelimitedFrom(InputStream input)
            throws InvalidProtocolBufferException {
        return PARSER.c(input);
    }

    public static NewProtoEntity$LvbIM_PrivateMessageBag parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.e(input, extensionRegistry);
    }

    public static NewProtoEntity$LvbIM_PrivateMessageBag parseFrom(CodedInputStream input) {
        return PARSER.b(input);
    }

    public static NewProtoEntity$LvbIM_PrivateMessageBag parseFrom(CodedInputStream input,
                                                                     ExtensionRegistryLite extensionRegistry) {
        return PARSER.d(input, extensionRegistry);
    }

    public static NewProtoEntity$LvbIM_PrivateMessageBag$Builder newBuilder() {
        return NewProtoEntity$LvbIM_PrivateMessageBag$Builder.create();
    }

    @Override
    public NewProtoEntity$LvbIM_PrivateMessageBag$Builder newBuilderForType() {
        return newBuilder();
    }

    public static NewProtoEntity$LvbIM_PrivateMessageBag$Builder newBuilder(
            NewProtoEntity$LvbIM_PrivateMessageBag prototype) {
        // Starts from an empty builder and merges prototype into it.
        return newBuilder().mergeFrom(prototype);
    }

    public Message.Builder toBuilder() {
        // Returns a builder pre-filled from this message, typed as Message.Builder. toBagBuilder
        // returns the concrete builder type.
        return toBagBuilder();
    }

    public NewProtoEntity$LvbIM_PrivateMessageBag$Builder toBagBuilder() {
        return newBuilder(this);
    }

    @Override
    protected NewProtoEntity$LvbIM_PrivateMessageBag$Builder newBuilderForType(
            GeneratedMessage.BuilderParent parent) {
        // The null argument fills the access-marker parameter.
        NewProtoEntity$LvbIM_PrivateMessageBag$Builder builder = new NewProtoEntity$LvbIM_PrivateMessageBag$Builder(parent, null);
        return builder;
    }

    static {
        // Built with the noInit constructor, after which initFields sets the empty list.
        // getDefaultInstance returns this same object on every call.
        defaultInstance = new NewProtoEntity$LvbIM_PrivateMessageBag(true);
        defaultInstance.initFields();
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // @@protoc_insertion_point(class_scope:LvbIM_PrivateMessageBag)
}
