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
 * Message holding a list of long ids in field 1. Parsing accepts ids either one per tag or packed,
 * but writing always uses one tag per id.
 */
public final class NewProtoEntity$LvbIM_Receipt extends
        GeneratedMessage
        implements NewProtoEntity$LvbIM_ReceiptOrBuilder {
    /**
     * Package-private entry used by the builder. The accessMarker argument is never read, and the
     * Boolean.FALSE block never runs.
     */
    NewProtoEntity$LvbIM_Receipt(GeneratedMessage.Builder builder, NewProtoEntity$1 accessMarker) {
        this(builder);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    NewProtoEntity$LvbIM_Receipt(CodedInputStream input, ExtensionRegistryLite extensionRegistry,
                                 NewProtoEntity$1 accessMarker) {
        this(input, extensionRegistry);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    // Use LvbIM_Receipt.newBuilder() to construct.
    private NewProtoEntity$LvbIM_Receipt(GeneratedMessage.Builder<?> builder) {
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
     * Used only for the default instance, which the static block completes with initFields.
     */
    private NewProtoEntity$LvbIM_Receipt(boolean noInit) {
        this.memoizedIsInitialized = -1;
        this.memoizedSerializedSize = -1;
        this.unknownFields = UnknownFieldSet.b();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    private static final NewProtoEntity$LvbIM_Receipt defaultInstance;

    public static com.elveza.android.im.bean.proto.NewProtoEntity$LvbIM_Receipt getDefaultInstance() {
        return defaultInstance;
    }

    public NewProtoEntity$LvbIM_Receipt getDefaultInstanceForType() {
        return defaultInstance;
    }

    private final UnknownFieldSet unknownFields;

    @Override
    public final UnknownFieldSet getUnknownFields() {
        return this.unknownFields;
    }

    private NewProtoEntity$LvbIM_Receipt(CodedInputStream input,
                                          ExtensionRegistryLite extensionRegistry) {
        // Starts msgIDs_ as the shared empty list, so a receipt with no ids never holds null.
        initFields();
        // Bit 0x1 records that msgIDs_ is a fresh ArrayList. Both tag forms below append to that
        // one list.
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
                    // Tag 8 is field 1 as a single varint: (1 << 3) | 0. Each occurrence carries
                    // one id.
                    case 8: {
                        if ((mutable_bitField0_ & 0x00000001) != 0x00000001) {
                            msgIDs_ = new ArrayList<Long>();
                            mutable_bitField0_ |= 0x00000001;
                        }
                        msgIDs_.add(input.f());
                        break;
                    }
                    // Tag 10 is field 1 in packed form: (1 << 3) | 2, a length prefix followed by
                    // ids back to back. Because both forms feed msgIDs_, one stream may mix them.
                    case 10: {
                        int length = input.d(input
                                .t());
                        // The list is created only when the packed run is non-empty. An empty run
                        // leaves the shared empty list in place.
                        if (!((mutable_bitField0_ & 0x00000001) == 0x00000001)
                                && input.y() > 0) {
                            msgIDs_ = new ArrayList<Long>();
                            mutable_bitField0_ |= 0x00000001;
                        }
                        // Reads ids until none remain in this run. The value saved in length is
                        // then passed back before the loop reads the next tag.
                        while (input.y() > 0) {
                            msgIDs_.add(input.f());
                        }
                        input.e(length);
                        break;
                    }
                }
            }
        } catch (com.google.protobuf.InvalidProtocolBufferException e) {
            // The partly filled message travels with the exception. A plain IOException is
            // wrapped, so callers see a single exception type.
            throw sneakyThrow(e.setUnfinishedMessage(this));
        } catch (IOException e) {
            throw sneakyThrow(new com.google.protobuf.InvalidProtocolBufferException(
                    e.getMessage()).setUnfinishedMessage(this));
        } finally {
            // Runs on failure too, so the unfinished message attached above is also frozen.
            // Without the bit, msgIDs_ is still the shared empty list.
            if ((mutable_bitField0_ & 0x00000001) == 0x00000001) {
                msgIDs_ = Collections.unmodifiableList(msgIDs_);
            }
            this.unknownFields = unknownFields.a();
            makeExtensionsImmutable();
        }
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static final Descriptors.Descriptor getDescriptor() {
        return NewProtoEntity.internal_static_LvbIM_Receipt_descriptor;
    }

    @Override
    protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
        return NewProtoEntity.internal_static_LvbIM_Receipt_fieldAccessorTable
                .ensureFieldAccessorsInitialized(com.elveza.android.im.bean.proto.NewProtoEntity$LvbIM_Receipt.class,
                        com.elveza.android.im.bean.proto.NewProtoEntity$LvbIM_Receipt$Builder.class);
    }

    public static Parser<com.elveza.android.im.bean.proto.NewProtoEntity$LvbIM_Receipt> PARSER = new NewProtoEntity$LvbIM_Receipt$1();

    @Override
    public Parser<com.elveza.android.im.bean.proto.NewProtoEntity$LvbIM_Receipt> getParserForType() {
        return PARSER;
    }

    public static final int MSGIDS_FIELD_NUMBER = 1;
    List<Long> msgIDs_;

    /**
     * For a parsed message this is the unmodifiable list built in the constructor.
     */
    public List<Long> getMsgIDsList() {
        return msgIDs_;
    }

    public int getMsgIDsCount() {
        return msgIDs_.size();
    }

    /**
     * Unboxes the stored Long. Throws IndexOutOfBoundsException outside 0..count-1.
     */
    public long getMsgIDs(int index) {
        return msgIDs_.get(index);
    }

    private void initFields() {
        msgIDs_ = Collections.emptyList();
    }

    private byte memoizedIsInitialized = -1;

    public final boolean isInitialized() {
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized == 1)
            return true;
        if (isInitialized == 0)
            return false;

        // There are no required fields and no nested messages, so the first check always caches
        // true.
        memoizedIsInitialized = 1;
        return true;
    }

    public void writeTo(CodedOutputStream output) throws IOException {
        // Fills the size cache before writing.
        getSerializedSize();
        // Always writes one tag per id, never packed, even if the input was packed. Reparsing
        // works either way, because cases 8 and 10 both fill msgIDs_.
        for (int i = 0; i < msgIDs_.size(); i++) {
            output.a(1, msgIDs_.get(i).longValue());
        }
        getUnknownFields().writeTo(output);
    }

    private int memoizedSerializedSize = -1;

    public int getSerializedSize() {
        int size = memoizedSerializedSize;
        if (size != -1)
            return size;

        size = 0;
        {
            int dataSize = 0;
            for (int i = 0; i < msgIDs_.size(); i++) {
                dataSize += CodedOutputStream.f(msgIDs_
                        .get(i).longValue());
            }
            size += dataSize;
            // Each id is preceded by tag 8, which fits in one byte, so n ids add n bytes. For
            // example, three ids add 3 to dataSize.
            size += 1 * getMsgIDsList().size();
        }
        size += getUnknownFields().getSerializedSize();
        // Cached from here on, so later changes to msgIDs_ would not be reflected.
        memoizedSerializedSize = size;
        return size;
    }

    private static final long serialVersionUID = 0L;

    @Override
    protected Object writeReplace() {
        return super.writeReplace();
    }

    public static com.elveza.android.im.bean.proto.NewProtoEntity$LvbIM_Receipt parseFrom(
            com.google.protobuf.ByteString data) {
        return PARSER.b(data);
    }

    public static com.elveza.android.im.bean.proto.NewProtoEntity$LvbIM_Receipt parseFrom(
            com.google.protobuf.ByteString data,
            ExtensionRegistryLite extensionRegistry) {
        return PARSER.c(data, extensionRegistry);
    }

    public static com.elveza.android.im.bean.proto.NewProtoEntity$LvbIM_Receipt parseFrom(byte[] data) {
        return PARSER.b(data);
    }

    public static com.elveza.android.im.bean.proto.NewProtoEntity$LvbIM_Receipt parseFrom(byte[] data,
                                                                                               ExtensionRegistryLite extensionRegistry) {
        return PARSER.b(data, extensionRegistry);
    }

    public static com.elveza.android.im.bean.proto.NewProtoEntity$LvbIM_Receipt parseFrom(InputStream input)
            throws InvalidProtocolBufferException {
        return PARSER.d(input);
    }

    public static com.elveza.android.im.bean.proto.NewProtoEntity$LvbIM_Receipt parseFrom(InputStream input,
                                                                                               ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.f(input, extensionRegistry);
    }

    public static com.elveza.android.im.bean.proto.NewProtoEntity$LvbIM_Receipt parseDelimitedFrom(InputStream input)
            throws InvalidProtocolBufferException {
        return PARSER.c(input);
    }

    public static com.elveza.android.im.bean.proto.NewProtoEntity$LvbIM_Receipt parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.e(input, extensionRegistry);
    }

    public static com.elveza.android.im.bean.proto.NewProtoEntity$LvbIM_Receipt parseFrom(CodedInputStream input) {
        return PARSER.b(input);
    }

    public static com.elveza.android.im.bean.proto.NewProtoEntity$LvbIM_Receipt parseFrom(CodedInputStream input,
                                                                                               ExtensionRegistryLite extensionRegistry) {
        return PARSER.d(input, extensionRegistry);
    }

    public static NewProtoEntity$LvbIM_Receipt$Builder newBuilder() {
        return NewProtoEntity$LvbIM_Receipt$Builder.create();
    }

    @Override
    public NewProtoEntity$LvbIM_Receipt$Builder newBuilderForType() {
        return newBuilder();
    }

    public static NewProtoEntity$LvbIM_Receipt$Builder newBuilder(
            com.elveza.android.im.bean.proto.NewProtoEntity$LvbIM_Receipt prototype) {
        return newBuilder().mergeFrom(prototype);
    }

    public Message.Builder toBuilder() {
        // Returns a builder pre-filled from this message, typed as Message.Builder.
        // toReceiptBuilder returns the concrete builder type.
        return toReceiptBuilder();
    }

    public NewProtoEntity$LvbIM_Receipt$Builder toReceiptBuilder() {
        return newBuilder(this);
    }

    @Override
    protected NewProtoEntity$LvbIM_Receipt$Builder newBuilderForType(
            GeneratedMessage.BuilderParent parent) {
        NewProtoEntity$LvbIM_Receipt$Builder builder = new NewProtoEntity$LvbIM_Receipt$Builder(parent, null);
        return builder;
    }

    static {
        // Built with the noInit constructor, after which initFields sets the empty list.
        // getDefaultInstance returns this same object on every call.
        defaultInstance = new com.elveza.android.im.bean.proto.NewProtoEntity$LvbIM_Receipt(true);
        defaultInstance.initFields();
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // @@protoc_insertion_point(class_scope:LvbIM_Receipt)
}
