package com.elveza.android.im.bean.proto;

import cn.jiajixin.nuwa.Hack;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.ca;
import com.google.protobuf.dc;
import com.google.protobuf.do_;
import com.google.protobuf.du;
import com.google.protobuf.fr;
import com.google.protobuf.hw;
import com.google.protobuf.hx;
import com.google.protobuf.z;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A message holding repeated field 1 of channel messages. Unknown fields seen while parsing are
 * kept and are written back after the list.
 */
public final class NewProtoEntity$LvbIM_ChannelMessageList extends GeneratedMessage implements NewProtoEntity$LvbIM_ChannelMessageListOrBuilder {

    public static final int MESSAGELIST_FIELD_NUMBER = 1;

    private static final long serialVersionUID = 0L;

    public static com.google.protobuf.gg<NewProtoEntity$LvbIM_ChannelMessageList> PARSER = new NewProtoEntity$LvbIM_ChannelMessageList$1();

    private static final NewProtoEntity$LvbIM_ChannelMessageList defaultInstance = new NewProtoEntity$LvbIM_ChannelMessageList(true);

    private int memoizedSerializedSize;

    private final hw unknownFields;

    private byte memoizedIsInitialized;

    List<NewProtoEntity$LvbIM_ChannelMessage> messageList_;

    static {
        // The default instance comes from the no-init constructor, which leaves messageList_ null.
        // Without this call, getMessageListCount on the default instance would fail on a null
        // list.
        defaultInstance.initFields();
    }

    /**
     * The marker argument is never read. It only gives this constructor a signature distinct from
     * the private one.
     */
    NewProtoEntity$LvbIM_ChannelMessageList(com.google.protobuf.dm<?> builder, NewProtoEntity$1 marker) {
        this(builder);
        // Boolean.FALSE unboxes to false, so this branch never runs. It only keeps a reference to
        // Hack in the constructor.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    NewProtoEntity$LvbIM_ChannelMessageList(z input, dc extensionRegistry, NewProtoEntity$1 marker) {
        this(input, extensionRegistry);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public fr toBuilder() {
        return toTypedBuilder();
    }

    private NewProtoEntity$LvbIM_ChannelMessageList(com.google.protobuf.dm<?> builder) {
        super(builder);
        // -1 means not yet computed for both memo fields. isInitialized stores 0 or 1 once it has
        // an answer.
        this.memoizedIsInitialized = -1;

        this.memoizedSerializedSize = -1;

        this.unknownFields = builder.getUnknownFields();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    private NewProtoEntity$LvbIM_ChannelMessageList(boolean noInit) {
        this.memoizedIsInitialized = -1;

        this.memoizedSerializedSize = -1;

        this.unknownFields = hw.b();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static NewProtoEntity$LvbIM_ChannelMessageList getDefaultInstance() {
        return defaultInstance;
    }

    public NewProtoEntity$LvbIM_ChannelMessageList getDefaultInstanceForType() {
        return defaultInstance;
    }

    @Override
    public final hw getUnknownFields() {
        return unknownFields;
    }

    /**
     * Reads fields until tag 0 (end of input) or an end-group tag. If parsing fails midway, the
     * partly built message is attached to the thrown exception.
     */
    private NewProtoEntity$LvbIM_ChannelMessageList(z input, dc extensionRegistry) {
        try {
            this.memoizedIsInitialized = -1;

            this.memoizedSerializedSize = -1;

            this.initFields();
            // Bit 1 records that messageList_ has become a fresh ArrayList. Until then it is the
            // empty list from initFields, which cannot be added to.
            int mutableBitField0_ = 0;
            hx unknownFieldsBuilder = hw.a();
            try {
                boolean done = false;
                while (!done) {
                    int tag = input.a();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        // Tag 10 is field 1 with wire type 2 (1 << 3 | 2), one length-delimited
                        // channel message. Each occurrence appends, so three elements arrive as
                        // three such tags.
                        case 10: {
                            if ((mutableBitField0_ & 1) != 1) {
                                this.messageList_ = new ArrayList<>();
                                mutableBitField0_ |= 1;
                            }
                            this.messageList_.add(input.a(NewProtoEntity$LvbIM_ChannelMessage.PARSER, extensionRegistry));
                            break;
                        }
                        default:
                            // A false return ends the loop; this is how an end-group tag closes
                            // the message.
                            if (!this.parseUnknownField(input, unknownFieldsBuilder, extensionRegistry, tag)) {
                                done = true;
                            }
                            break;
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
            } finally {
                // This also runs when parsing fails, so the unfinished message carries a read-only
                // list and the unknown fields read so far.
                if ((mutableBitField0_ & 1) == 1) {
                    this.messageList_ = Collections.unmodifiableList(this.messageList_);
                }
                this.unknownFields = unknownFieldsBuilder.a();
                this.makeExtensionsImmutable();
            }
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public static final ca getDescriptor() {
        return NewProtoEntity.internal_static_LvbIM_ChannelMessageList_descriptor;
    }

    protected du internalGetFieldAccessorTable() {
        return NewProtoEntity.internal_static_LvbIM_ChannelMessageList_fieldAccessorTable.a(NewProtoEntity$LvbIM_ChannelMessageList.class, NewProtoEntity$LvbIM_ChannelMessageList$Builder.class);
    }

    @Override
    public com.google.protobuf.gg<NewProtoEntity$LvbIM_ChannelMessageList> getParserForType() {
        return this.PARSER;
    }

    @Override
    public List<NewProtoEntity$LvbIM_ChannelMessage> getMessageListList() {
        // Returns the field itself, not a copy. After parsing, or on the default instance, the
        // list is read-only.
        return this.messageList_;
    }

    @Override
    public List<? extends NewProtoEntity$LvbIM_ChannelMessageOrBuilder> getMessageListOrBuilderList() {
        return this.messageList_;
    }

    @Override
    public int getMessageListCount() {
        return this.messageList_.size();
    }

    @Override
    public NewProtoEntity$LvbIM_ChannelMessage getMessageList(int index) {
        // An index outside 0 to count - 1 throws IndexOutOfBoundsException from the list.
        return this.messageList_.get(index);
    }

    @Override
    public NewProtoEntity$LvbIM_ChannelMessageOrBuilder getMessageListOrBuilder(int index) {
        return this.messageList_.get(index);
    }

    private void initFields() {
        this.messageList_ = Collections.emptyList();
    }

    /**
     * An empty list counts as initialized. Otherwise every element must be initialized, and the
     * first answer is cached.
     */
    public final boolean isInitialized() {
        byte isInitialized = this.memoizedIsInitialized;
        if (isInitialized == 1) {
            return true;
        } else {
            if (isInitialized == 0) {
                return false;
            } else {
                for (int i = 0; i < getMessageListCount(); i++) {
                    if (!getMessageList(i).isInitialized()) {
                        this.memoizedIsInitialized = 0;
                        return false;
                    }
                }

                this.memoizedIsInitialized = 1;
                return true;
            }
        }
    }

    public void writeTo(CodedOutputStream output) throws IOException {
        // Fills the size cache first. Each element is written with a length prefix, so its size
        // must be known before writing.
        getSerializedSize();

        for (int i = 0; i < this.messageList_.size(); ++i) {
            output.a(1, this.messageList_.get(i));
        }

        getUnknownFields().writeTo(output);
    }

    /**
     * Computed once and cached. Each element adds its tag, its length prefix and its body, and
     * unknown fields are added at the end.
     */
    public int getSerializedSize() {
        int value = this.memoizedSerializedSize;
        if (value != -1) {
            return value;
        } else {
            int size = 0;

            for (int i = 0; i < this.messageList_.size(); ++i) {
                size += CodedOutputStream.c(1, this.messageList_.get(i));
            }

            size += getUnknownFields().getSerializedSize();
            this.memoizedSerializedSize = size;
            return size;
        }
    }

    @Override
    protected Object writeReplace() {
        return super.writeReplace();
    }

    public static NewProtoEntity$LvbIM_ChannelMessageList parseFrom(ByteString data) {
        return PARSER.b(data);
    }

    public static NewProtoEntity$LvbIM_ChannelMessageList parseFrom(ByteString data, dc extensionRegistry) {
        return PARSER.c(data, extensionRegistry);
    }

    public static NewProtoEntity$LvbIM_ChannelMessageList parseFrom(byte[] data) {
        return PARSER.b(data);
    }

    public static NewProtoEntity$LvbIM_ChannelMessageList parseFrom(byte[] data, dc extensionRegistry) {
        return PARSER.b(data, extensionRegistry);
    }

    public static NewProtoEntity$LvbIM_ChannelMessageList parseFrom(InputStream input) throws InvalidProtocolBufferException {
        return PARSER.d(input);
    }

    public static NewProtoEntity$LvbIM_ChannelMessageList parseFrom(InputStream input, dc extensionRegistry) throws InvalidProtocolBufferException {
        return PARSER.f(input, extensionRegistry);
    }

    public static NewProtoEntity$LvbIM_ChannelMessageList parseDelimitedFrom(InputStream input) throws InvalidProtocolBufferException {
        return PARSER.c(input);
    }

    public static NewProtoEntity$LvbIM_ChannelMessageList parseDelimitedFrom(InputStream input, dc extensionRegistry) throws InvalidProtocolBufferException {
        return PARSER.e(input, extensionRegistry);
    }

    public static NewProtoEntity$LvbIM_ChannelMessageList parseFrom(z input) {
        return PARSER.b(input);
    }

    public static NewProtoEntity$LvbIM_ChannelMessageList parseFrom(z input, dc extensionRegistry) {
        return PARSER.d(input, extensionRegistry);
    }

    public static NewProtoEntity$LvbIM_ChannelMessageList$Builder newBuilder() {
        return NewProtoEntity$LvbIM_ChannelMessageList$Builder.create();
    }

    public NewProtoEntity$LvbIM_ChannelMessageList$Builder newBuilderForType() {
        return newBuilder();
    }

    public static NewProtoEntity$LvbIM_ChannelMessageList$Builder newBuilder(NewProtoEntity$LvbIM_ChannelMessageList prototype) {
        return newBuilder().mergeFrom(prototype);
    }

    public NewProtoEntity$LvbIM_ChannelMessageList$Builder toTypedBuilder() {
        return newBuilder(this);
    }

    protected NewProtoEntity$LvbIM_ChannelMessageList$Builder newBuilderForType(do_ parent) {
        return new NewProtoEntity$LvbIM_ChannelMessageList$Builder(parent, null);
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
