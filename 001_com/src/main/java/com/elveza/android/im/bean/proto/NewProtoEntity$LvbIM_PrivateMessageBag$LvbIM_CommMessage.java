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

public final class NewProtoEntity$LvbIM_PrivateMessageBag$LvbIM_CommMessage extends GeneratedMessage implements NewProtoEntity$LvbIM_PrivateMessageBag$LvbIM_CommMessageOrBuilder
{
    private static final NewProtoEntity$LvbIM_PrivateMessageBag$LvbIM_CommMessage defaultInstance = new NewProtoEntity$LvbIM_PrivateMessageBag$LvbIM_CommMessage(true);
    public static Parser<NewProtoEntity$LvbIM_PrivateMessageBag$LvbIM_CommMessage> PARSER = new NewProtoEntity$LvbIM_PrivateMessageBag$LvbIM_CommMessage$1();
    private static final long serialVersionUID = 0L;
    public static final int CONTENTTYPE_FIELD_NUMBER = 3;
    public static final int CONTENT_FIELD_NUMBER = 2;
    public static final int MSGID_FIELD_NUMBER = 1;
    public static final int SENDDATETIME_FIELD_NUMBER = 5;
    public static final int SENDER_FIELD_NUMBER = 4;
    int bitField0_;
    Object content_;
    int contentType_;
    long msgID_;
    NewProtoEntity$LvbIM_UserInfo sender_;
    int sendDateTime_;
    private final UnknownFieldSet unknownFields;
    private byte memoizedIsInitialized;
    private int memoizedSerializedSize;


    NewProtoEntity$LvbIM_PrivateMessageBag$LvbIM_CommMessage(GeneratedMessage.Builder builder, NewProtoEntity$1 unused) {
        this(builder);

        if(Boolean.FALSE) {
            // Boolean.FALSE unboxes to false, so this never prints; it only keeps a reference to
            // Hack in the constructor body. The same pattern repeats in every constructor.
            System.out.println(Hack.class);
        }

    }

    NewProtoEntity$LvbIM_PrivateMessageBag$LvbIM_CommMessage(CodedInputStream input, ExtensionRegistryLite extensionRegistry, NewProtoEntity$1 unused) throws InvalidProtocolBufferException {
        this(input, extensionRegistry);

        if(Boolean.FALSE) {
            System.out.println(Hack.class);
        }

    }

    private NewProtoEntity$LvbIM_PrivateMessageBag$LvbIM_CommMessage(GeneratedMessage.Builder<?> builder) {
        super(builder);
        this.memoizedIsInitialized = -1;
        this.memoizedSerializedSize = -1;
        this.unknownFields = builder.getUnknownFields();
        if(Boolean.FALSE) {
            System.out.println(Hack.class);
        }

    }

    /**
     * Used only for defaultInstance. Its field defaults are filled in later by the static block,
     * not here.
     */
    private NewProtoEntity$LvbIM_PrivateMessageBag$LvbIM_CommMessage(boolean noInit) {
        this.memoizedIsInitialized = -1;
        this.memoizedSerializedSize = -1;
        this.unknownFields = UnknownFieldSet.b();
        if(Boolean.FALSE) {
            System.out.println(Hack.class);
        }

    }

    public static NewProtoEntity$LvbIM_PrivateMessageBag$LvbIM_CommMessage getDefaultInstance() {
        return defaultInstance;
    }

    public NewProtoEntity$LvbIM_PrivateMessageBag$LvbIM_CommMessage getDefaultInstanceForType() {
        return defaultInstance;
    }

    public final UnknownFieldSet getUnknownFields() {
        return this.unknownFields;
    }

    private NewProtoEntity$LvbIM_PrivateMessageBag$LvbIM_CommMessage(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        this.memoizedIsInitialized = -1;
        this.memoizedSerializedSize = -1;
        // Defaults go in first, so any field absent from the input keeps its initFields value, and
        // its has-bit stays clear.
        this.initFields();
        UnknownFieldSet.Builder unknownFieldsBuilder = UnknownFieldSet.a();
        boolean done = false;

        try {
            while(!done) {
                // Each tag is (field number << 3) | wire type. For example, 8 = 1<<3|0 (msgID,
                // varint), 18 = 2<<3|2 (content, length-delimited) and 34 = 4<<3|2 (sender,
                // embedded message). Tag 0 means end of input.
                int tag = input.a();
                ByteString contentBytes;
                switch(tag) {
                case 0:
                    done = true;
                    break;
                case 8:
                    this.bitField0_ |= 1;
                    this.msgID_ = input.f();
                    break;
                case 18:
                    contentBytes = input.m();
                    this.bitField0_ |= 2;
                    // The raw bytes are kept undecoded; getContent converts them to a String only
                    // when it is first called.
                    this.content_ = contentBytes;
                    break;
                case 24:
                    this.bitField0_ |= 4;
                    this.contentType_ = input.g();
                    break;
                case 34:
                    NewProtoEntity$LvbIM_UserInfo$Builder senderBuilder = null;
                    // If sender appears more than once, each later occurrence is merged into the
                    // earlier one rather than replacing it. The has-bit is set only after parsing,
                    // so the first occurrence skips the merge.
                    if((this.bitField0_ & 8) == 8) {
                        senderBuilder = this.sender_.toBuilder();
                    }

                    this.sender_ = input.a(NewProtoEntity$LvbIM_UserInfo.PARSER, extensionRegistry);
                    if(senderBuilder != null) {
                        senderBuilder.mergeFrom(this.sender_);
                        this.sender_ = senderBuilder.buildPartial();
                    }

                    this.bitField0_ |= 8;
                    break;
                case 40:
                    this.bitField0_ |= 16;
                    this.sendDateTime_ = input.g();
                    break;
                default:
                    // An unrecognised tag is stored in unknownFields so that it is written back
                    // out unchanged. A false return ends the loop.
                    if(!this.parseUnknownField(input, unknownFieldsBuilder, extensionRegistry, tag)) {
                        done = true;
                    }
                }
            }
        } catch (InvalidProtocolBufferException e) {
            throw e.setUnfinishedMessage(this);
        } catch (IOException e) {
            // Plain I/O failures are rethrown as the protobuf exception type, carrying the partly
            // parsed message like the branch above.
            throw (new InvalidProtocolBufferException(e.getMessage())).setUnfinishedMessage(this);
        } finally {
            // Runs on failure too, so the unfinished message attached to the exception still has a
            // usable unknownFields.
            this.unknownFields = unknownFieldsBuilder.a();
            this.makeExtensionsImmutable();
        }

        if(Boolean.FALSE) {
            System.out.println(Hack.class);
        }

    }

    public static final Descriptors.Descriptor getDescriptor() {
        return NewProtoEntity.internal_static_LvbIM_PrivateMessageBag_LvbIM_CommMessage_descriptor;
    }

    protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
        return NewProtoEntity.internal_static_LvbIM_PrivateMessageBag_LvbIM_CommMessage_fieldAccessorTable.a(NewProtoEntity$LvbIM_PrivateMessageBag$LvbIM_CommMessage.class, NewProtoEntity$LvbIM_PrivateMessageBag$LvbIM_CommMessage$Builder.class);
    }

    public Parser<NewProtoEntity$LvbIM_PrivateMessageBag$LvbIM_CommMessage> getParserForType() {
        return PARSER;
    }

    public boolean hasMsgID() {
        return (this.bitField0_ & 1) == 1;
    }

    public long getMsgID() {
        return this.msgID_;
    }

    public boolean hasContent() {
        return (this.bitField0_ & 2) == 2;
    }

    /**
     * content_ holds either a String or a ByteString. The decoded String is cached only when the
     * bytes are valid UTF-8. Invalid bytes are decoded again on every call, and content_ keeps the
     * original bytes, so getContentBytes and writeTo still return them unchanged.
     */
    public String getContent() {
        Object content = this.content_;
        if(content instanceof String) {
            return (String)content;
        } else {
            ByteString bytes = (ByteString)content;
            String text = bytes.toStringUtf8();
            if(bytes.isValidUtf8()) {
                this.content_ = text;
            }

            return text;
        }
    }

    /**
     * Caches the UTF-8 encoding in place of the String, so repeated serialisation does not
     * re-encode it.
     */
    public ByteString getContentBytes() {
        Object content = this.content_;
        if(content instanceof String) {
            ByteString bytes = ByteString.copyFromUtf8((String)content);
            this.content_ = bytes;
            return bytes;
        } else {
            return (ByteString)content;
        }
    }

    public boolean hasContentType() {
        return (this.bitField0_ & 4) == 4;
    }

    public int getContentType() {
        return this.contentType_;
    }

    public boolean hasSender() {
        return (this.bitField0_ & 8) == 8;
    }

    public NewProtoEntity$LvbIM_UserInfo getSender() {
        return this.sender_;
    }

    public NewProtoEntity$LvbIM_UserInfoOrBuilder getSenderOrBuilder() {
        return this.sender_;
    }

    public boolean hasSendDateTime() {
        return (this.bitField0_ & 16) == 16;
    }

    public int getSendDateTime() {
        return this.sendDateTime_;
    }

    /**
     * These are the values the getters return while the matching has-bit is clear. An unset sender
     * returns the shared default instance, never null.
     */
    private void initFields() {
        this.msgID_ = 0L;
        this.content_ = "";
        this.contentType_ = 0;
        this.sender_ = NewProtoEntity$LvbIM_UserInfo.getDefaultInstance();
        this.sendDateTime_ = 0;
    }

    /**
     * memoizedIsInitialized is -1 when not yet computed, 0 for false and 1 for true. All five
     * fields are required, and sender must itself be initialized. The memo is valid only because
     * the message never changes after construction.
     */
    public final boolean isInitialized() {
        byte initialized = this.memoizedIsInitialized;
        if(initialized == 1) {
            return true;
        } else if(initialized == 0) {
            return false;
        } else if(!this.hasMsgID()) {
            this.memoizedIsInitialized = 0;
            return false;
        } else if(!this.hasContent()) {
            this.memoizedIsInitialized = 0;
            return false;
        } else if(!this.hasContentType()) {
            this.memoizedIsInitialized = 0;
            return false;
        } else if(!this.hasSender()) {
            this.memoizedIsInitialized = 0;
            return false;
        } else if(!this.hasSendDateTime()) {
            this.memoizedIsInitialized = 0;
            return false;
        } else if(!this.getSender().isInitialized()) {
            this.memoizedIsInitialized = 0;
            return false;
        } else {
            this.memoizedIsInitialized = 1;
            return true;
        }
    }

    public void writeTo(CodedOutputStream output) throws IOException {
        // The result is discarded, but the call fills the memoized sizes, including sender's. Its
        // length prefix is written before its body, so that size must be known first.
        this.getSerializedSize();
        // Fields are written in field-number order, with unknown fields last, and each only when
        // its has-bit is set.
        if((this.bitField0_ & 1) == 1) {
            output.a(1, this.msgID_);
        }

        if((this.bitField0_ & 2) == 2) {
            output.a(2, this.getContentBytes());
        }

        if((this.bitField0_ & 4) == 4) {
            output.b(3, this.contentType_);
        }

        if((this.bitField0_ & 8) == 8) {
            output.a(4, this.sender_);
        }

        if((this.bitField0_ & 16) == 16) {
            output.b(5, this.sendDateTime_);
        }

        this.getUnknownFields().writeTo(output);
    }

    public int getSerializedSize() {
        // -1 marks the size as not yet computed. It must count exactly the fields that writeTo
        // emits.
        int size = this.memoizedSerializedSize;
        if(size != -1) {
            return size;
        } else {
            size = 0;
            if((this.bitField0_ & 1) == 1) {
                size += CodedOutputStream.d(1, this.msgID_);
            }

            if((this.bitField0_ & 2) == 2) {
                size += CodedOutputStream.c(2, this.getContentBytes());
            }

            if((this.bitField0_ & 4) == 4) {
                size += CodedOutputStream.f(3, this.contentType_);
            }

            if((this.bitField0_ & 8) == 8) {
                size += CodedOutputStream.c(4, this.sender_);
            }

            if((this.bitField0_ & 16) == 16) {
                size += CodedOutputStream.f(5, this.sendDateTime_);
            }

            size += this.getUnknownFields().getSerializedSize();
            this.memoizedSerializedSize = size;
            return size;
        }
    }

    protected Object writeReplace() {
        return super.writeReplace();
    }

    public static NewProtoEntity$LvbIM_PrivateMessageBag$LvbIM_CommMessage parseFrom(ByteString data) {
        return PARSER.b(data);
    }

    public static NewProtoEntity$LvbIM_PrivateMessageBag$LvbIM_CommMessage parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) {
        return PARSER.c(data, extensionRegistry);
    }

    public static NewProtoEntity$LvbIM_PrivateMessageBag$LvbIM_CommMessage parseFrom(byte[] data) {
        return PARSER.b(data);
    }

    public static NewProtoEntity$LvbIM_PrivateMessageBag$LvbIM_CommMessage parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) {
        return PARSER.b(data, extensionRegistry);
    }

    public static NewProtoEntity$LvbIM_PrivateMessageBag$LvbIM_CommMessage parseFrom(InputStream input) throws InvalidProtocolBufferException {
        return PARSER.d(input);
    }

    public static NewProtoEntity$LvbIM_PrivateMessageBag$LvbIM_CommMessage parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return PARSER.f(input, extensionRegistry);
    }

    public static NewProtoEntity$LvbIM_PrivateMessageBag$LvbIM_CommMessage parseDelimitedFrom(InputStream input) throws InvalidProtocolBufferException {
        return PARSER.c(input);
    }

    public static NewProtoEntity$LvbIM_PrivateMessageBag$LvbIM_CommMessage parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return PARSER.e(input, extensionRegistry);
    }

    public static NewProtoEntity$LvbIM_PrivateMessageBag$LvbIM_CommMessage parseFrom(CodedInputStream input) {
        return PARSER.b(input);
    }

    public static NewProtoEntity$LvbIM_PrivateMessageBag$LvbIM_CommMessage parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) {
        return PARSER.d(input, extensionRegistry);
    }

    public static NewProtoEntity$LvbIM_PrivateMessageBag$LvbIM_CommMessage$Builder newBuilder() {
        return NewProtoEntity$LvbIM_PrivateMessageBag$LvbIM_CommMessage$Builder.create();
    }

    public NewProtoEntity$LvbIM_PrivateMessageBag$LvbIM_CommMessage$Builder newBuilderForType() {
        return newBuilder();
    }

    public static NewProtoEntity$LvbIM_PrivateMessageBag$LvbIM_CommMessage$Builder newBuilder(NewProtoEntity$LvbIM_PrivateMessageBag$LvbIM_CommMessage prototype) {
        return newBuilder().mergeFrom(prototype);
    }

    public NewProtoEntity$LvbIM_PrivateMessageBag$LvbIM_CommMessage$Builder toBuilder() {
        return newBuilder(this);
    }

    protected NewProtoEntity$LvbIM_PrivateMessageBag$LvbIM_CommMessage$Builder newBuilderForType(GeneratedMessage.BuilderParent parent) {
        // The null matches the unused marker parameter of the Builder constructor.
        return new NewProtoEntity$LvbIM_PrivateMessageBag$LvbIM_CommMessage$Builder(parent, null);
    }

    static {
        // Static initializers run in source order, so defaultInstance's fields are set here, after
        // it and PARSER have been created.
        defaultInstance.initFields();
    }
}
