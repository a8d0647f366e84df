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
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Message with five required scalar fields (numbers 1 to 5) and one repeated GagChannel field (6).
 * Instances are immutable once built or parsed, which is what lets the size and isInitialized
 * results be cached.
 */
public final class NewProtoEntity$LvbIM_UserInfoMessage extends GeneratedMessage
        implements NewProtoEntity$LvbIM_UserInfoMessageOrBuilder {
    private static final NewProtoEntity$LvbIM_UserInfoMessage defaultInstance;
    private static final long serialVersionUID = 0L;
    public static final int AUTHENTICATED_FIELD_NUMBER = 3;
    public static final int GAGCHANNEL_FIELD_NUMBER = 6;
    public static final int GAGEDDATETIME_FIELD_NUMBER = 5;
    public static final int ISGAGED_FIELD_NUMBER = 4;
    public static final int LEVEL_FIELD_NUMBER = 2;
    public static final int NICKNAME_FIELD_NUMBER = 1;
    public static Parser<NewProtoEntity$LvbIM_UserInfoMessage> PARSER;
    int authenticated_;
    /**
     * Has-bits: 0x1 nickname, 0x2 level, 0x4 authenticated, 0x8 isGaged, 0x10 gagedDateTime. The
     * repeated field has no bit, so an empty list means absent.
     */
    int bitField0_;
    long gagedDateTime_;
    List<NewProtoEntity$LvbIM_GagChannel> gagChannel_;
    boolean isGaged_;
    int level_;
    /**
     * -1 means not yet computed, 0 means missing required data, 1 means complete.
     */
    private byte memoizedIsInitialized;
    private int memoizedSerializedSize;
    /**
     * Holds either a String or a ByteString. The getters convert lazily and cache the result in
     * place.
     */
    Object nickname_;
    private final UnknownFieldSet unknownFields;

    NewProtoEntity$LvbIM_UserInfoMessage(GeneratedMessage.Builder<?> builder, NewProtoEntity$1 ignored) {
        this(builder);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    NewProtoEntity$LvbIM_UserInfoMessage(CodedInputStream input, ExtensionRegistryLite extensionRegistry,
            NewProtoEntity$1 ignored) throws InvalidProtocolBufferException {
        this(input, extensionRegistry);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    private NewProtoEntity$LvbIM_UserInfoMessage(GeneratedMessage.Builder<?> builder) {
        super(builder);
        this.memoizedIsInitialized = -1;
        this.memoizedSerializedSize = -1;
        this.unknownFields = builder.getUnknownFields();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Only used for the default instance, which gets no builder and no unknown fields.
     */
    private NewProtoEntity$LvbIM_UserInfoMessage(boolean noInit) {
        this.memoizedIsInitialized = -1;
        this.memoizedSerializedSize = -1;
        this.unknownFields = UnknownFieldSet.getDefaultInstance();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    private NewProtoEntity$LvbIM_UserInfoMessage(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        this.memoizedIsInitialized = -1;
        this.memoizedSerializedSize = -1;
        // Defaults must be set before the loop, because any field missing from the input keeps
        // them.
        initFields();
        // Bit 0x20 records that gagChannel_ was swapped from the shared immutable empty list to a
        // private ArrayList.
        int mutableBitField0 = 0;
        UnknownFieldSet.Builder unknownFieldsBuilder = UnknownFieldSet.newBuilder();
        try {
            boolean done = false;
            while (!done) {
                // A tag is (field number << 3) | wire type, e.g. field 6 length-delimited = 6*8+2
                // = 50. A tag of 0 means end of input.
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        done = true;
                        break;
                    case 10: {
                        // Kept as raw bytes. UTF-8 decoding waits until getNickname is first
                        // called.
                        ByteString nicknameBytes = input.readBytes();
                        this.bitField0_ |= 0x1;
                        this.nickname_ = nicknameBytes;
                        break;
                    }
                    case 16:
                        this.bitField0_ |= 0x2;
                        this.level_ = input.readInt32();
                        break;
                    case 24:
                        this.bitField0_ |= 0x4;
                        this.authenticated_ = input.readInt32();
                        break;
                    case 32:
                        this.bitField0_ |= 0x8;
                        this.isGaged_ = input.readBool();
                        break;
                    case 40:
                        this.bitField0_ |= 0x10;
                        this.gagedDateTime_ = input.readInt64();
                        break;
                    case 50:
                        // The first element allocates the list. Adding to the initial emptyList
                        // would throw.
                        if ((mutableBitField0 & 0x20) != 32) {
                            this.gagChannel_ = new ArrayList<>();
                            mutableBitField0 |= 32;
                        }
                        this.gagChannel_.add(input.readMessage(NewProtoEntity$LvbIM_GagChannel.PARSER, extensionRegistry));
                        break;
                    default:
                        // Returns false on an end-group tag, which ends this message.
                        if (!parseUnknownField(input, unknownFieldsBuilder, extensionRegistry, tag)) {
                            done = true;
                        }
                        break;
                }
            }
        } catch (InvalidProtocolBufferException invalidProtocolBufferException) {
            // The partly filled message travels with the exception, so callers can inspect what
            // was read before the failure.
            throw invalidProtocolBufferException.setUnfinishedMessage(this);
        } catch (IOException ioException) {
            throw new InvalidProtocolBufferException(ioException.getMessage())
                    .setUnfinishedMessage(this);
        } finally {
            // Runs on failure too, so even a partial message never exposes a mutable list.
            if ((mutableBitField0 & 0x20) == 32) {
                this.gagChannel_ = Collections.unmodifiableList(this.gagChannel_);
            }
            // Assigned here rather than in a field initializer because the final field must be set
            // on every path out of the try.
            this.unknownFields = unknownFieldsBuilder.build();
            makeExtensionsImmutable();
        }
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static NewProtoEntity$LvbIM_UserInfoMessage getDefaultInstance() {
        return defaultInstance;
    }

    public static final Descriptors.Descriptor getDescriptor() {
        return NewProtoEntity.internal_static_LvbIM_UserInfoMessage_descriptor;
    }

    private void initFields() {
        this.nickname_ = "";
        this.level_ = 0;
        this.authenticated_ = 0;
        this.isGaged_ = false;
        this.gagedDateTime_ = 0L;
        this.gagChannel_ = Collections.emptyList();
    }

    public static NewProtoEntity$LvbIM_UserInfoMessage$Builder newBuilder() {
        return NewProtoEntity$LvbIM_UserInfoMessage$Builder.create();
    }

    public static NewProtoEntity$LvbIM_UserInfoMessage$Builder newBuilder(
            NewProtoEntity$LvbIM_UserInfoMessage prototype) {
        return newBuilder().mergeFrom(prototype);
    }

    public static NewProtoEntity$LvbIM_UserInfoMessage parseDelimitedFrom(InputStream input)
            throws InvalidProtocolBufferException {
        return PARSER.parseDelimitedFrom(input);
    }

    public static NewProtoEntity$LvbIM_UserInfoMessage parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseDelimitedFrom(input, extensionRegistry);
    }

    public static NewProtoEntity$LvbIM_UserInfoMessage parseFrom(ByteString data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static NewProtoEntity$LvbIM_UserInfoMessage parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static NewProtoEntity$LvbIM_UserInfoMessage parseFrom(CodedInputStream input)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(input);
    }

    public static NewProtoEntity$LvbIM_UserInfoMessage parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(input, extensionRegistry);
    }

    public static NewProtoEntity$LvbIM_UserInfoMessage parseFrom(InputStream input)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(input);
    }

    public static NewProtoEntity$LvbIM_UserInfoMessage parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(input, extensionRegistry);
    }

    public static NewProtoEntity$LvbIM_UserInfoMessage parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static NewProtoEntity$LvbIM_UserInfoMessage parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    @Override
    public NewProtoEntity$LvbIM_UserInfoMessage getDefaultInstanceForType() {
        return defaultInstance;
    }

    @Override
    public final UnknownFieldSet getUnknownFields() {
        return this.unknownFields;
    }

    @Override
    public Parser<NewProtoEntity$LvbIM_UserInfoMessage> getParserForType() {
        return PARSER;
    }

    @Override
    public String getNickname() {
        Object nickname = this.nickname_;
        if (nickname instanceof String) {
            return (String) nickname;
        }
        ByteString nicknameBytes = (ByteString) nickname;
        // Invalid byte sequences are replaced during decoding. The original bytes are kept so
        // re-serialising does not alter them.
        String nicknameString = nicknameBytes.toStringUtf8();
        // Cache the decoded string only when the bytes were valid UTF-8
        if (nicknameBytes.isValidUtf8()) {
            this.nickname_ = nicknameString;
        }
        return nicknameString;
    }

    @Override
    public ByteString getNicknameBytes() {
        Object nickname = this.nickname_;
        if (nickname instanceof String) {
            // Converting replaces the cached String. Later writes reuse these bytes without
            // encoding again.
            ByteString nicknameBytes = ByteString.copyFromUtf8((String) nickname);
            this.nickname_ = nicknameBytes;
            return nicknameBytes;
        }
        return (ByteString) nickname;
    }

    @Override
    public boolean hasLevel() {
        return (this.bitField0_ & 0x2) == 2;
    }

    @Override
    public int getLevel() {
        return this.level_;
    }

    @Override
    public boolean hasAuthenticated() {
        return (this.bitField0_ & 0x4) == 4;
    }

    @Override
    public int getAuthenticated() {
        return this.authenticated_;
    }

    @Override
    public boolean hasIsGaged() {
        return (this.bitField0_ & 0x8) == 8;
    }

    @Override
    public boolean getIsGaged() {
        return this.isGaged_;
    }

    @Override
    public boolean hasGagedDateTime() {
        return (this.bitField0_ & 0x10) == 16;
    }

    @Override
    public long getGagedDateTime() {
        return this.gagedDateTime_;
    }

    @Override
    public int getSerializedSize() {
        // The memoized value is reused because the message cannot change after construction.
        int size = this.memoizedSerializedSize;
        if (size != -1) {
            return size;
        }
        size = 0;
        if ((this.bitField0_ & 0x1) == 1) {
            // Example: the nickname "ab" costs 1 tag byte + 1 length byte + 2 data bytes = 4
            // bytes.
            size += CodedOutputStream.computeBytesSize(1, getNicknameBytes());
        }
        if ((this.bitField0_ & 0x2) == 2) {
            // A negative int32 is sign-extended to a 10-byte varint, so level -1 costs 11 bytes
            // including the tag.
            size += CodedOutputStream.computeInt32Size(2, this.level_);
        }
        if ((this.bitField0_ & 0x4) == 4) {
            size += CodedOutputStream.computeInt32Size(3, this.authenticated_);
        }
        if ((this.bitField0_ & 0x8) == 8) {
            size += CodedOutputStream.computeBoolSize(4, this.isGaged_);
        }
        if ((this.bitField0_ & 0x10) == 16) {
            size += CodedOutputStream.computeInt64Size(5, this.gagedDateTime_);
        }
        for (int i = 0; i < this.gagChannel_.size(); i++) {
            size += CodedOutputStream.computeMessageSize(6, this.gagChannel_.get(i));
        }
        // Unknown fields from parsing are counted, so they round-trip unchanged.
        size += getUnknownFields().getSerializedSize();
        this.memoizedSerializedSize = size;
        return size;
    }

    @Override
    public List<NewProtoEntity$LvbIM_GagChannel> getGagChannelList() {
        // Returns the unmodifiable list directly. Callers cannot alter the message through it.
        return this.gagChannel_;
    }

    @Override
    public int getGagChannelCount() {
        return this.gagChannel_.size();
    }

    @Override
    public NewProtoEntity$LvbIM_GagChannel getGagChannel(int index) {
        return this.gagChannel_.get(index);
    }

    @Override
    public NewProtoEntity$LvbIM_GagChannelOrBuilder getGagChannelOrBuilder(int index) {
        // Elements are already built messages, so each one serves as its own OrBuilder.
        return this.gagChannel_.get(index);
    }

    @Override
    public List<? extends NewProtoEntity$LvbIM_GagChannelOrBuilder> getGagChannelOrBuilderList() {
        return this.gagChannel_;
    }

    @Override
    public boolean hasNickname() {
        return (this.bitField0_ & 0x1) == 1;
    }

    @Override
    protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
        return NewProtoEntity.internal_static_LvbIM_UserInfoMessage_fieldAccessorTable
                .ensureFieldAccessorsInitialized(NewProtoEntity$LvbIM_UserInfoMessage.class, NewProtoEntity$LvbIM_UserInfoMessage$Builder.class);
    }

    @Override
    public final boolean isInitialized() {
        byte initialized = this.memoizedIsInitialized;
        if (initialized == 1) {
            return true;
        }
        if (initialized == 0) {
            return false;
        }
        // Fields 1 to 5 are all required. A message missing any of them is reported as incomplete.
        if (!hasNickname()) {
            this.memoizedIsInitialized = 0;
            return false;
        }
        if (!hasLevel()) {
            this.memoizedIsInitialized = 0;
            return false;
        }
        if (!hasAuthenticated()) {
            this.memoizedIsInitialized = 0;
            return false;
        }
        if (!hasIsGaged()) {
            this.memoizedIsInitialized = 0;
            return false;
        }
        if (!hasGagedDateTime()) {
            this.memoizedIsInitialized = 0;
            return false;
        }
        // A nested GagChannel with missing required data makes the whole message incomplete.
        for (int i = 0; i < getGagChannelCount(); i++) {
            if (!getGagChannel(i).isInitialized()) {
                this.memoizedIsInitialized = 0;
                return false;
            }
        }
        this.memoizedIsInitialized = 1;
        return true;
    }

    @Override
    public NewProtoEntity$LvbIM_UserInfoMessage$Builder newBuilderForType() {
        return newBuilder();
    }

    @Override
    public NewProtoEntity$LvbIM_UserInfoMessage$Builder toBuilder() {
        return newBuilder(this);
    }

    @Override
    protected NewProtoEntity$LvbIM_UserInfoMessage$Builder newBuilderForType(GeneratedMessage.BuilderParent parent) {
        // The parent lets a nested builder notify its enclosing builder of changes.
        return new NewProtoEntity$LvbIM_UserInfoMessage$Builder(parent, null);
    }

    @Override
    protected Object writeReplace() throws ObjectStreamException {
        return super.writeReplace();
    }

    @Override
    public void writeTo(CodedOutputStream output)
            throws IOException {
        // Fills the size cache for this message before any bytes are written.
        getSerializedSize();
        // Fields are written in ascending field-number order, matching the order used by
        // getSerializedSize.
        if ((this.bitField0_ & 0x1) == 1) {
            output.writeBytes(1, getNicknameBytes());
        }
        if ((this.bitField0_ & 0x2) == 2) {
            output.writeInt32(2, this.level_);
        }
        if ((this.bitField0_ & 0x4) == 4) {
            output.writeInt32(3, this.authenticated_);
        }
        if ((this.bitField0_ & 0x8) == 8) {
            output.writeBool(4, this.isGaged_);
        }
        if ((this.bitField0_ & 0x10) == 16) {
            output.writeInt64(5, this.gagedDateTime_);
        }
        // Unknown fields always go last, after every GagChannel entry.
        for (int i = 0; ; i++) {
            if (i >= this.gagChannel_.size()) {
                getUnknownFields().writeTo(output);
                return;
            }
            output.writeMessage(6, this.gagChannel_.get(i));
        }
    }

    static {
        // PARSER is set before the default instance is created.
        PARSER = new NewProtoEntity$LvbIM_UserInfoMessage$1();
        defaultInstance = new NewProtoEntity$LvbIM_UserInfoMessage(true);
        // The noInit constructor leaves the fields unset. This call gives the default instance the
        // same defaults a parse starts from.
        defaultInstance.initFields();
    }
}
