package com.elveza.android.im.bean.proto;

import cn.jiajixin.nuwa.Hack;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectStreamException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class NewProtoEntity {
   private NewProtoEntity() {
      // Never true; only references the Hack class.
      if(Boolean.FALSE.booleanValue()) {
         System.out.println(Hack.class);
      }

   }

   public static void registerAllExtensions(ExtensionRegistry registry) {
   }

   static final Descriptors.Descriptor internal_static_LvbIM_Channel_descriptor;
   static GeneratedMessage.FieldAccessorTable internal_static_LvbIM_Channel_fieldAccessorTable;
   static final Descriptors.Descriptor internal_static_LvbIM_Message_descriptor;
   static GeneratedMessage.FieldAccessorTable internal_static_LvbIM_Message_fieldAccessorTable;
   static final Descriptors.Descriptor internal_static_LvbIM_UserInfo_descriptor;
   static GeneratedMessage.FieldAccessorTable internal_static_LvbIM_UserInfo_fieldAccessorTable;
   static final Descriptors.Descriptor internal_static_LvbIM_ChannelMessageList_descriptor;
   static GeneratedMessage.FieldAccessorTable internal_static_LvbIM_ChannelMessageList_fieldAccessorTable;
   static final Descriptors.Descriptor internal_static_LvbIM_ChannelMessage_descriptor;
   static GeneratedMessage.FieldAccessorTable internal_static_LvbIM_ChannelMessage_fieldAccessorTable;
   static final Descriptors.Descriptor internal_static_LvbIM_GagChannel_descriptor;
   static GeneratedMessage.FieldAccessorTable internal_static_LvbIM_GagChannel_fieldAccessorTable;
   static final Descriptors.Descriptor internal_static_LvbIM_GiftMessage_descriptor;
   static GeneratedMessage.FieldAccessorTable internal_static_LvbIM_GiftMessage_fieldAccessorTable;
   static final Descriptors.Descriptor internal_static_LvbIM_LightMessage_descriptor;
   static GeneratedMessage.FieldAccessorTable internal_static_LvbIM_LightMessage_fieldAccessorTable;
   static final Descriptors.Descriptor internal_static_LvbIM_OnlineNumMessage_descriptor;
   static GeneratedMessage.FieldAccessorTable internal_static_LvbIM_OnlineNumMessage_fieldAccessorTable;
   static final Descriptors.Descriptor internal_static_LvbIM_SystemMessage_descriptor;
   static GeneratedMessage.FieldAccessorTable internal_static_LvbIM_SystemMessage_fieldAccessorTable;
   static final Descriptors.Descriptor internal_static_LvbIM_TopUserMessage_descriptor;
   static GeneratedMessage.FieldAccessorTable internal_static_LvbIM_TopUserMessage_fieldAccessorTable;
   static final Descriptors.Descriptor internal_static_LvbIM_UserInfoMessage_descriptor;
   static GeneratedMessage.FieldAccessorTable internal_static_LvbIM_UserInfoMessage_fieldAccessorTable;
   static final Descriptors.Descriptor internal_static_LvbIM_UserMessage_descriptor;
   static GeneratedMessage.FieldAccessorTable internal_static_LvbIM_UserMessage_fieldAccessorTable;
   static final Descriptors.Descriptor internal_static_LvbIM_ServerFeedback_descriptor;
   static GeneratedMessage.FieldAccessorTable internal_static_LvbIM_ServerFeedback_fieldAccessorTable;
   static final Descriptors.Descriptor internal_static_LvbIM_Token_descriptor;
   static GeneratedMessage.FieldAccessorTable internal_static_LvbIM_Token_fieldAccessorTable;
   static final Descriptors.Descriptor internal_static_LvbIM_SuperGiftMessage_descriptor;
   static GeneratedMessage.FieldAccessorTable internal_static_LvbIM_SuperGiftMessage_fieldAccessorTable;
   static final Descriptors.Descriptor internal_static_LvbIM_MoneyGiftMessage_descriptor;
   static GeneratedMessage.FieldAccessorTable internal_static_LvbIM_MoneyGiftMessage_fieldAccessorTable;
   static final Descriptors.Descriptor internal_static_LvbIM_PrivateMessage_descriptor;
   static GeneratedMessage.FieldAccessorTable internal_static_LvbIM_PrivateMessage_fieldAccessorTable;
   static final Descriptors.Descriptor internal_static_LvbIM_Receipt_descriptor;
   static GeneratedMessage.FieldAccessorTable internal_static_LvbIM_Receipt_fieldAccessorTable;
   static final Descriptors.Descriptor internal_static_LvbIM_PrivateMessageBag_descriptor;
   static GeneratedMessage.FieldAccessorTable internal_static_LvbIM_PrivateMessageBag_fieldAccessorTable;
   static final Descriptors.Descriptor internal_static_LvbIM_PrivateMessageBag_LvbIM_CommMessage_descriptor;
   static GeneratedMessage.FieldAccessorTable internal_static_LvbIM_PrivateMessageBag_LvbIM_CommMessage_fieldAccessorTable;
   static Descriptors.FileDescriptor descriptor;

   public static Descriptors.FileDescriptor getDescriptor() {
      return descriptor;
   }

   static {
      String[] descriptorData = new String[]{"",
            "",
            "",
            "",
            "",
            ""};
      DescriptorAssigner assigner = new DescriptorAssigner();
      Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData, new Descriptors.FileDescriptor[0], assigner);
      internal_static_LvbIM_Channel_descriptor = getDescriptor().getMessageTypes().get(0);
      internal_static_LvbIM_Channel_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(internal_static_LvbIM_Channel_descriptor, new String[]{"ChannelID"});
      internal_static_LvbIM_Message_descriptor = getDescriptor().getMessageTypes().get(1);
      internal_static_LvbIM_Message_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(internal_static_LvbIM_Message_descriptor, new String[]{"ChannelID", "Content"});
      internal_static_LvbIM_UserInfo_descriptor = getDescriptor().getMessageTypes().get(2);
      internal_static_LvbIM_UserInfo_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(internal_static_LvbIM_UserInfo_descriptor, new String[]{"IntegratedSysUserID", "Nickname", "Level", "Authenticated", "Relation"});
      internal_static_LvbIM_ChannelMessageList_descriptor = getDescriptor().getMessageTypes().get(3);
      internal_static_LvbIM_ChannelMessageList_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(internal_static_LvbIM_ChannelMessageList_descriptor, new String[]{"MessageList"});
      internal_static_LvbIM_ChannelMessage_descriptor = getDescriptor().getMessageTypes().get(4);
      internal_static_LvbIM_ChannelMessage_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(internal_static_LvbIM_ChannelMessage_descriptor, new String[]{"MsgID", "ChannelID", "Content", "Sender"});
      internal_static_LvbIM_GagChannel_descriptor = getDescriptor().getMessageTypes().get(5);
      internal_static_LvbIM_GagChannel_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(internal_static_LvbIM_GagChannel_descriptor, new String[]{"ChannelID", "GagedDateTime"});
      internal_static_LvbIM_GiftMessage_descriptor = getDescriptor().getMessageTypes().get(6);
      internal_static_LvbIM_GiftMessage_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(internal_static_LvbIM_GiftMessage_descriptor, new String[]{"MsgID", "ChannelID", "GiftID", "IsContinuity", "GiftNum", "ClickCount", "BustsID", "Tickets", "Sender"});
      internal_static_LvbIM_LightMessage_descriptor = getDescriptor().getMessageTypes().get(7);
      internal_static_LvbIM_LightMessage_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(internal_static_LvbIM_LightMessage_descriptor, new String[]{"MsgID", "ChannelID", "LightType", "LightNum", "IsShowText", "Sender"});
      internal_static_LvbIM_OnlineNumMessage_descriptor = getDescriptor().getMessageTypes().get(8);
      internal_static_LvbIM_OnlineNumMessage_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(internal_static_LvbIM_OnlineNumMessage_descriptor, new String[]{"ChannelID", "Num"});
      internal_static_LvbIM_SystemMessage_descriptor = getDescriptor().getMessageTypes().get(9);
      internal_static_LvbIM_SystemMessage_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(internal_static_LvbIM_SystemMessage_descriptor, new String[]{"Content"});
      internal_static_LvbIM_TopUserMessage_descriptor = getDescriptor().getMessageTypes().get(10);
      internal_static_LvbIM_TopUserMessage_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(internal_static_LvbIM_TopUserMessage_descriptor, new String[]{"ChannelID", "OnlineNum", "List"});
      internal_static_LvbIM_UserInfoMessage_descriptor = getDescriptor().getMessageTypes().get(11);
      internal_static_LvbIM_UserInfoMessage_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(internal_static_LvbIM_UserInfoMessage_descriptor, new String[]{"Nickname", "Level", "Authenticated", "IsGaged", "GagedDateTime", "GagChannel"});
      internal_static_LvbIM_UserMessage_descriptor = getDescriptor().getMessageTypes().get(12);
      internal_static_LvbIM_UserMessage_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(internal_static_LvbIM_UserMessage_descriptor, new String[]{"MsgID", "Content", "Type"});
      internal_static_LvbIM_ServerFeedback_descriptor = getDescriptor().getMessageTypes().get(13);
      internal_static_LvbIM_ServerFeedback_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(internal_static_LvbIM_ServerFeedback_descriptor, new String[]{"ResultCode", "ResultData"});
      internal_static_LvbIM_Token_descriptor = getDescriptor().getMessageTypes().get(14);
      internal_static_LvbIM_Token_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(internal_static_LvbIM_Token_descriptor, new String[]{"", "IMToken", "Device"});
      internal_static_LvbIM_SuperGiftMessage_descriptor = getDescriptor().getMessageTypes().get(15);
      internal_static_LvbIM_SuperGiftMessage_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(internal_static_LvbIM_SuperGiftMessage_descriptor, new String[]{"MsgID", "GiftID", "IsContinuity", "GiftNum", "ClickCount", "BustsID", "Sender"});
      internal_static_LvbIM_MoneyGiftMessage_descriptor = getDescriptor().getMessageTypes().get(16);
      internal_static_LvbIM_MoneyGiftMessage_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(internal_static_LvbIM_MoneyGiftMessage_descriptor, new String[]{"GiftID", "GiftType", "GiftNum", "Money", "Sender", "ChannelID", "Remark"});
      internal_static_LvbIM_PrivateMessage_descriptor = getDescriptor().getMessageTypes().get(17);
      internal_static_LvbIM_PrivateMessage_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(internal_static_LvbIM_PrivateMessage_descriptor, new String[]{"IntegratedSysUserID", "Content", "ContentType"});
      internal_static_LvbIM_Receipt_descriptor = getDescriptor().getMessageTypes().get(18);
      internal_static_LvbIM_Receipt_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(internal_static_LvbIM_Receipt_descriptor, new String[]{""});
      internal_static_LvbIM_PrivateMessageBag_descriptor = getDescriptor().getMessageTypes().get(19);
      internal_static_LvbIM_PrivateMessageBag_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(internal_static_LvbIM_PrivateMessageBag_descriptor, new String[]{"CommMessages"});
      internal_static_LvbIM_PrivateMessageBag_LvbIM_CommMessage_descriptor = internal_static_LvbIM_PrivateMessageBag_descriptor.getNestedTypes().get(0);
      internal_static_LvbIM_PrivateMessageBag_LvbIM_CommMessage_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(internal_static_LvbIM_PrivateMessageBag_LvbIM_CommMessage_descriptor, new String[]{"MsgID", "Content", "ContentType", "Sender", "SendDateTime"});
   }

/**
 * Protobuf type {@code LvbIM_Channel}
 */
public static final class LvbIM_Channel extends GeneratedMessage
        implements LvbIM_ChannelOrBuilder {
    // Use LvbIM_Channel.newBuilder() to construct.
    private LvbIM_Channel(GeneratedMessage.Builder<?> builder) {
        super(builder);
        this.unknownFields = builder.getUnknownFields();
        // The body never runs, since Boolean.FALSE unboxes to false; it only adds a reference to
        // Hack in this class. The same block recurs in every constructor below.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * The Void parameter only selects this overload so same-package code can reach the
     * private constructor; callers pass null.
     */
    LvbIM_Channel(GeneratedMessage.Builder<?> builder, Void ignored) {
        this(builder);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Used only to build the default instance. The static block calls initFields afterwards, and
     * bitField0_ stays 0, so the default reports no channelID.
     */
    private LvbIM_Channel(boolean noInit) {
        this.unknownFields = UnknownFieldSet.getDefaultInstance();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    private static final LvbIM_Channel defaultInstance;

    public static LvbIM_Channel getDefaultInstance() {
        return defaultInstance;
    }

    @Override
    public LvbIM_Channel getDefaultInstanceForType() {
        return defaultInstance;
    }

    private final UnknownFieldSet unknownFields;

    @Override
    public final UnknownFieldSet
    getUnknownFields() {
        return this.unknownFields;
    }

    LvbIM_Channel(CodedInputStream input, ExtensionRegistryLite extensionRegistry, Void ignored) {
        this(input, extensionRegistry);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Reads fields until tag 0 comes up or parseUnknownField returns false; anything it can't
     * place goes into the unknown fields.
     */
    private LvbIM_Channel(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry) {
        try {
            initFields();
            UnknownFieldSet.Builder unknownFields =
                    UnknownFieldSet.newBuilder();
            try {
                boolean done = false;
                while (!done) {
                    int tag = input.readTag();
                    // A tag is (field number << 3) | wire type, so 8 is (1 << 3) | 0, field 1 as a
                    // varint. Where the default branch sits among the cases does not affect
                    // matching.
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
                            // Presence comes from this bit, not from the value, so a channelID of
                            // 0 read from input still counts as set. A second field 1 in the input
                            // overwrites the first.
                            bitField0_ |= 0x00000001;
                            channelID_ = input.readInt32();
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
                // This runs on failure too, so the message attached through setUnfinishedMessage
                // holds the fields and unknown fields read before the error.
                this.unknownFields = unknownFields.build();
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

    public static final Descriptors.Descriptor
    getDescriptor() {
        return NewProtoEntity.internal_static_LvbIM_Channel_descriptor;
    }

    @Override
    protected GeneratedMessage.FieldAccessorTable
    internalGetFieldAccessorTable() {
        return NewProtoEntity.internal_static_LvbIM_Channel_fieldAccessorTable
                .ensureFieldAccessorsInitialized(LvbIM_Channel.class, LvbIM_Channel.Builder.class);
    }

    public static Parser<LvbIM_Channel> PARSER = new AbstractParser<LvbIM_Channel>() {
   {
      // Never true; only references the Hack class.
      if(Boolean.FALSE.booleanValue()) {
         System.out.println(Hack.class);
      }

   }

   @Override
   public LvbIM_Channel parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) {
      return new LvbIM_Channel(input, extensionRegistry, null);
   }
};

    @Override
    public Parser<LvbIM_Channel> getParserForType() {
        return PARSER;
    }

    /**
     * Bit 0x1 records whether channelID was set.
     */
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

    private void initFields() {
        channelID_ = 0;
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

        // channelID is required, so the default instance fails this check.
        if (!hasChannelID()) {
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
            output.writeInt32(1, channelID_);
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
                    .computeInt32Size(1, channelID_);
        }
        // Unknown fields kept from parsing are counted here and written back in writeTo, so they
        // survive a round trip.
        size += getUnknownFields().getSerializedSize();
        memoizedSerializedSize = size;
        return size;
    }

    private static final long serialVersionUID = 0L;

    @Override
    protected Object writeReplace() throws ObjectStreamException {
        return super.writeReplace();
    }

    public static LvbIM_Channel parseFrom(
            ByteString data) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static LvbIM_Channel parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static LvbIM_Channel parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static LvbIM_Channel parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static LvbIM_Channel parseFrom(InputStream input)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(input);
    }

    public static LvbIM_Channel parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(input, extensionRegistry);
    }

    public static LvbIM_Channel parseDelimitedFrom(InputStream input)
            throws InvalidProtocolBufferException {
        return PARSER.parseDelimitedFrom(input);
    }

    public static LvbIM_Channel parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseDelimitedFrom(input, extensionRegistry);
    }

    public static LvbIM_Channel parseFrom(CodedInputStream input) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(input);
    }

    public static LvbIM_Channel parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(input, extensionRegistry);
    }

    public static LvbIM_Channel.Builder newBuilder() {
        return LvbIM_Channel.Builder.create();
    }

    @Override
    public LvbIM_Channel.Builder newBuilderForType() {
        return newBuilder();
    }

    public static LvbIM_Channel.Builder newBuilder(LvbIM_Channel prototype) {
        return newBuilder().mergeFrom(prototype);
    }

    public LvbIM_Channel.Builder toBuilder() {
        return newBuilder(this);
    }

    @Override
    protected LvbIM_Channel.Builder newBuilderForType(
            GeneratedMessage.BuilderParent parent) {
        LvbIM_Channel.Builder builder = new LvbIM_Channel.Builder(parent, null);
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
        defaultInstance = new LvbIM_Channel(true);
        defaultInstance.initFields();
    }

  /**
   * Builder of LvbIM_Channel: holds the fields to set and their presence bits, which buildPartial
   * hands to a new message.
   */
  public static final class Builder extends GeneratedMessage.Builder<Builder> {
    private int bitField0_;
    private int channelID_;

    private Builder() {
    }

    Builder(GeneratedMessage.BuilderParent parent, Void ignored) {
      super(parent);
    }

    static Builder create() {
      return new Builder();
    }

    @Override
    protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
      return NewProtoEntity.internal_static_LvbIM_Channel_fieldAccessorTable.ensureFieldAccessorsInitialized(LvbIM_Channel.class, Builder.class);
    }

    @Override
    public Descriptors.Descriptor getDescriptorForType() {
      return NewProtoEntity.internal_static_LvbIM_Channel_descriptor;
    }

    @Override
    public LvbIM_Channel getDefaultInstanceForType() {
      return LvbIM_Channel.getDefaultInstance();
    }

    @Override
    public Builder clear() {
      super.clear();
      channelID_ = 0;
      bitField0_ = 0;
      return this;
    }

    @Override
    public Builder clone() {
      return create().mergeFrom(buildPartial());
    }

    @Override
    public LvbIM_Channel build() {
      LvbIM_Channel result = buildPartial();
      if (!result.isInitialized()) {
        throw newUninitializedMessageException(result);
      }
      return result;
    }

    @Override
    public LvbIM_Channel buildPartial() {
      LvbIM_Channel result = new LvbIM_Channel(this, null);
      result.channelID_ = channelID_;
      result.bitField0_ = bitField0_;
      onBuilt();
      return result;
    }

    @Override
    public Builder mergeFrom(Message other) {
      if (other instanceof LvbIM_Channel) {
        return mergeFrom((LvbIM_Channel) other);
      }
      super.mergeFrom(other);
      return this;
    }

    public Builder mergeFrom(LvbIM_Channel other) {
      if (other == LvbIM_Channel.getDefaultInstance()) {
        return this;
      }
      if ((other.bitField0_ & 0x00000001) != 0) {
        channelID_ = other.channelID_;
        bitField0_ |= 0x00000001;
        onChanged();
      }
      mergeUnknownFields(other.getUnknownFields());
      return this;
    }

    @Override
    public final boolean isInitialized() {
      return buildPartial().isInitialized();
    }

    @Override
    public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
      LvbIM_Channel parsedMessage = null;
      try {
        parsedMessage = LvbIM_Channel.PARSER.parsePartialFrom(input, extensionRegistry);
      } catch (InvalidProtocolBufferException e) {
        parsedMessage = (LvbIM_Channel) e.getUnfinishedMessage();
        throw e;
      } finally {
        if (parsedMessage != null) {
          mergeFrom(parsedMessage);
        }
      }
      return this;
    }

    public Builder setChannelID(int value) {
      bitField0_ |= 0x00000001;
      channelID_ = value;
      onChanged();
      return this;
    }
  }
}

/** The getters of LvbIM_Channel (the message and its builder's view). */
public interface LvbIM_ChannelOrBuilder extends MessageOrBuilder {
  boolean hasChannelID();
  int getChannelID();
}

/**
 * Protobuf type {@code LvbIM_ChannelMessage}
 */
public static final class LvbIM_ChannelMessage extends GeneratedMessage
        implements LvbIM_ChannelMessageOrBuilder {
    // Use LvbIM_ChannelMessage.newBuilder() to construct.
    private LvbIM_ChannelMessage(GeneratedMessage.Builder<?> builder) {
        super(builder);
        this.unknownFields = builder.getUnknownFields();
        // The body never runs, since Boolean.FALSE unboxes to false; it only adds a reference to
        // Hack in this class. The same block recurs in every constructor below.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * The Void parameter only selects this overload so same-package code can reach the
     * private constructor; callers pass null.
     */
    LvbIM_ChannelMessage(GeneratedMessage.Builder<?> builder, Void ignored) {
        this(builder);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Used only for the default instance. All presence bits stay 0, and initFields in the static
     * block gives sender_ the LvbIM_UserInfo default instance.
     */
    private LvbIM_ChannelMessage(boolean noInit) {
        this.unknownFields = UnknownFieldSet.getDefaultInstance();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    private static final LvbIM_ChannelMessage defaultInstance;

    public static LvbIM_ChannelMessage getDefaultInstance() {
        return defaultInstance;
    }

    @Override
    public LvbIM_ChannelMessage getDefaultInstanceForType() {
        return defaultInstance;
    }

    private final UnknownFieldSet unknownFields;

    @Override
    public final UnknownFieldSet
    getUnknownFields() {
        return this.unknownFields;
    }

    LvbIM_ChannelMessage(CodedInputStream input, ExtensionRegistryLite extensionRegistry, Void ignored) {
        this(input, extensionRegistry);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Reads fields until tag 0 comes up or parseUnknownField returns false. The finally block runs
     * on failure too, so the partial message attached to the exception keeps what was read.
     */
    private LvbIM_ChannelMessage(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry) {
        try {
            initFields();
            UnknownFieldSet.Builder unknownFields =
                    UnknownFieldSet.newBuilder();
            try {
                boolean done = false;
                while (!done) {
                    int tag = input.readTag();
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
                            msgID_ = input.readInt64();
                            break;
                        }
                        case 16: {
                            bitField0_ |= 0x00000002;
                            channelID_ = input.readInt32();
                            break;
                        }
                        case 26: {
                            // Content is stored as raw bytes; conversion to a String is put off
                            // until getContent.
                            ByteString bs = input.readBytes();
                            bitField0_ |= 0x00000004;
                            content_ = bs;
                            break;
                        }
                        case 34: {
                            LvbIM_UserInfo.Builder subBuilder = null;
                            // If sender already appeared in the input, the new occurrence is
                            // merged into the earlier one instead of replacing it.
                            if (((bitField0_ & 0x00000008) == 0x00000008)) {
                                subBuilder = sender_.toBuilder();
                            }
                            sender_ = input.readMessage(LvbIM_UserInfo.PARSER, extensionRegistry);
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
                this.unknownFields = unknownFields.build();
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

    public static final Descriptors.Descriptor
    getDescriptor() {
        return NewProtoEntity.internal_static_LvbIM_ChannelMessage_descriptor;
    }

    @Override
    protected GeneratedMessage.FieldAccessorTable
    internalGetFieldAccessorTable() {
        return NewProtoEntity.internal_static_LvbIM_ChannelMessage_fieldAccessorTable
                .ensureFieldAccessorsInitialized(LvbIM_ChannelMessage.class, LvbIM_ChannelMessage.Builder.class);
    }

    public static Parser<LvbIM_ChannelMessage> PARSER = new AbstractParser<LvbIM_ChannelMessage>() {
    {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }


    public LvbIM_ChannelMessage parsePartialFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry) {
        return new LvbIM_ChannelMessage(input, extensionRegistry, null);
    }
};

    @Override
    public Parser<LvbIM_ChannelMessage> getParserForType() {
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
    LvbIM_UserInfo sender_;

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
    public LvbIM_UserInfo getSender() {
        return sender_;
    }

    /**
     * <code>required .LvbIM_UserInfo sender = 4;</code>
     */
    @Override
    public LvbIM_UserInfoOrBuilder getSenderOrBuilder() {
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
        sender_ = LvbIM_UserInfo.getDefaultInstance();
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
            output.writeInt64(1, msgID_);
        }
        if (((bitField0_ & 0x00000002) == 0x00000002)) {
            output.writeInt32(2, channelID_);
        }
        if (((bitField0_ & 0x00000004) == 0x00000004)) {
            // Writes the byte form, which may swap a cached String in content_ for bytes.
            output.writeBytes(3, getContentBytes());
        }
        if (((bitField0_ & 0x00000008) == 0x00000008)) {
            output.writeMessage(4, sender_);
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
                    .computeInt64Size(1, msgID_);
        }
        if (((bitField0_ & 0x00000002) == 0x00000002)) {
            size += CodedOutputStream
                    .computeInt32Size(2, channelID_);
        }
        if (((bitField0_ & 0x00000004) == 0x00000004)) {
            size += CodedOutputStream
                    .computeBytesSize(3, getContentBytes());
        }
        if (((bitField0_ & 0x00000008) == 0x00000008)) {
            size += CodedOutputStream
                    .computeMessageSize(4, sender_);
        }
        // Unknown fields kept from parsing are counted here and written back in writeTo, so they
        // survive a round trip.
        size += getUnknownFields().getSerializedSize();
        memoizedSerializedSize = size;
        return size;
    }

    private static final long serialVersionUID = 0L;

    @Override
    protected Object writeReplace() throws ObjectStreamException {
        return super.writeReplace();
    }

    public static LvbIM_ChannelMessage parseFrom(
            ByteString data) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static LvbIM_ChannelMessage parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static LvbIM_ChannelMessage parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static LvbIM_ChannelMessage parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static LvbIM_ChannelMessage parseFrom(InputStream input)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(input);
    }

    public static LvbIM_ChannelMessage parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(input, extensionRegistry);
    }

    public static LvbIM_ChannelMessage parseDelimitedFrom(InputStream input)
            throws InvalidProtocolBufferException {
        return PARSER.parseDelimitedFrom(input);
    }

    public static LvbIM_ChannelMessage parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseDelimitedFrom(input, extensionRegistry);
    }

    public static LvbIM_ChannelMessage parseFrom(CodedInputStream input) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(input);
    }

    public static LvbIM_ChannelMessage parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(input, extensionRegistry);
    }

    public static LvbIM_ChannelMessage.Builder newBuilder() {
        return LvbIM_ChannelMessage.Builder.create();
    }

    @Override
    public LvbIM_ChannelMessage.Builder newBuilderForType() {
        return newBuilder();
    }

    public static LvbIM_ChannelMessage.Builder newBuilder(LvbIM_ChannelMessage prototype) {
        return newBuilder().mergeFrom(prototype);
    }

    public LvbIM_ChannelMessage.Builder toBuilder() {
        return newBuilder(this);
    }

    @Override
    protected LvbIM_ChannelMessage.Builder newBuilderForType(
            GeneratedMessage.BuilderParent parent) {
        LvbIM_ChannelMessage.Builder builder = new LvbIM_ChannelMessage.Builder(parent, null);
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
        defaultInstance = new LvbIM_ChannelMessage(true);
        defaultInstance.initFields();
    }

  /**
   * Builder of LvbIM_ChannelMessage: holds the fields to set and their presence bits, which buildPartial
   * hands to a new message.
   */
  public static final class Builder extends GeneratedMessage.Builder<Builder> {
    private int bitField0_;
    private long msgID_;
    private int channelID_;
    private Object content_ = "";
    private LvbIM_UserInfo sender_ = LvbIM_UserInfo.getDefaultInstance();

    private Builder() {
    }

    Builder(GeneratedMessage.BuilderParent parent, Void ignored) {
      super(parent);
    }

    static Builder create() {
      return new Builder();
    }

    @Override
    protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
      return NewProtoEntity.internal_static_LvbIM_ChannelMessage_fieldAccessorTable.ensureFieldAccessorsInitialized(LvbIM_ChannelMessage.class, Builder.class);
    }

    @Override
    public Descriptors.Descriptor getDescriptorForType() {
      return NewProtoEntity.internal_static_LvbIM_ChannelMessage_descriptor;
    }

    @Override
    public LvbIM_ChannelMessage getDefaultInstanceForType() {
      return LvbIM_ChannelMessage.getDefaultInstance();
    }

    @Override
    public Builder clear() {
      super.clear();
      msgID_ = 0;
      channelID_ = 0;
      content_ = "";
      sender_ = LvbIM_UserInfo.getDefaultInstance();
      bitField0_ = 0;
      return this;
    }

    @Override
    public Builder clone() {
      return create().mergeFrom(buildPartial());
    }

    @Override
    public LvbIM_ChannelMessage build() {
      LvbIM_ChannelMessage result = buildPartial();
      if (!result.isInitialized()) {
        throw newUninitializedMessageException(result);
      }
      return result;
    }

    @Override
    public LvbIM_ChannelMessage buildPartial() {
      LvbIM_ChannelMessage result = new LvbIM_ChannelMessage(this, null);
      result.msgID_ = msgID_;
      result.channelID_ = channelID_;
      result.content_ = content_;
      result.sender_ = sender_;
      result.bitField0_ = bitField0_;
      onBuilt();
      return result;
    }

    @Override
    public Builder mergeFrom(Message other) {
      if (other instanceof LvbIM_ChannelMessage) {
        return mergeFrom((LvbIM_ChannelMessage) other);
      }
      super.mergeFrom(other);
      return this;
    }

    public Builder mergeFrom(LvbIM_ChannelMessage other) {
      if (other == LvbIM_ChannelMessage.getDefaultInstance()) {
        return this;
      }
      if ((other.bitField0_ & 0x00000001) != 0) {
        msgID_ = other.msgID_;
        bitField0_ |= 0x00000001;
        onChanged();
      }
      if ((other.bitField0_ & 0x00000002) != 0) {
        channelID_ = other.channelID_;
        bitField0_ |= 0x00000002;
        onChanged();
      }
      if ((other.bitField0_ & 0x00000004) != 0) {
        content_ = other.content_;
        bitField0_ |= 0x00000004;
        onChanged();
      }
      if ((other.bitField0_ & 0x00000008) != 0) {
        sender_ = (bitField0_ & 0x00000008) != 0 ? LvbIM_UserInfo.newBuilder(sender_).mergeFrom(other.sender_).buildPartial() : other.sender_;
        bitField0_ |= 0x00000008;
        onChanged();
      }
      mergeUnknownFields(other.getUnknownFields());
      return this;
    }

    @Override
    public final boolean isInitialized() {
      return buildPartial().isInitialized();
    }

    @Override
    public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
      LvbIM_ChannelMessage parsedMessage = null;
      try {
        parsedMessage = LvbIM_ChannelMessage.PARSER.parsePartialFrom(input, extensionRegistry);
      } catch (InvalidProtocolBufferException e) {
        parsedMessage = (LvbIM_ChannelMessage) e.getUnfinishedMessage();
        throw e;
      } finally {
        if (parsedMessage != null) {
          mergeFrom(parsedMessage);
        }
      }
      return this;
    }

    public Builder setMsgID(long value) {
      bitField0_ |= 0x00000001;
      msgID_ = value;
      onChanged();
      return this;
    }

    public Builder setChannelID(int value) {
      bitField0_ |= 0x00000002;
      channelID_ = value;
      onChanged();
      return this;
    }

    public Builder setContent(String value) {
      if (value == null) {
        throw new NullPointerException();
      }
      bitField0_ |= 0x00000004;
      content_ = value;
      onChanged();
      return this;
    }

    public Builder setSender(LvbIM_UserInfo value) {
      if (value == null) {
        throw new NullPointerException();
      }
      bitField0_ |= 0x00000008;
      sender_ = value;
      onChanged();
      return this;
    }
  }
}

/** The getters of LvbIM_ChannelMessage (the message and its builder's view). */
public interface LvbIM_ChannelMessageOrBuilder extends MessageOrBuilder {
  boolean hasMsgID();
  long getMsgID();
  boolean hasChannelID();
  int getChannelID();
  boolean hasContent();
  String getContent();
  ByteString getContentBytes();
  boolean hasSender();
  LvbIM_UserInfo getSender();
  LvbIM_UserInfoOrBuilder getSenderOrBuilder();
}

/**
 * A message holding repeated field 1 of channel messages. Unknown fields seen while parsing are
 * kept and are written back after the list.
 */
public static final class LvbIM_ChannelMessageList extends GeneratedMessage implements LvbIM_ChannelMessageListOrBuilder {

    public static final int MESSAGELIST_FIELD_NUMBER = 1;

    private static final long serialVersionUID = 0L;

    public static Parser<LvbIM_ChannelMessageList> PARSER = new AbstractParser<LvbIM_ChannelMessageList>() {
    {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }


    public LvbIM_ChannelMessageList parsePartialFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry) {
        return new LvbIM_ChannelMessageList(input, extensionRegistry, null);
    }
};

    private static final LvbIM_ChannelMessageList defaultInstance = new LvbIM_ChannelMessageList(true);

    private int memoizedSerializedSize;

    private final UnknownFieldSet unknownFields;

    private byte memoizedIsInitialized;

    List<LvbIM_ChannelMessage> messageList_;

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
    LvbIM_ChannelMessageList(GeneratedMessage.Builder<?> builder, Void marker) {
        this(builder);
        // Boolean.FALSE unboxes to false, so this branch never runs. It only keeps a reference to
        // Hack in the constructor.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    LvbIM_ChannelMessageList(CodedInputStream input, ExtensionRegistryLite extensionRegistry, Void marker) {
        this(input, extensionRegistry);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public Builder toBuilder() {
        return toTypedBuilder();
    }

    private LvbIM_ChannelMessageList(GeneratedMessage.Builder<?> builder) {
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

    private LvbIM_ChannelMessageList(boolean noInit) {
        this.memoizedIsInitialized = -1;

        this.memoizedSerializedSize = -1;

        this.unknownFields = UnknownFieldSet.getDefaultInstance();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static LvbIM_ChannelMessageList getDefaultInstance() {
        return defaultInstance;
    }

    public LvbIM_ChannelMessageList getDefaultInstanceForType() {
        return defaultInstance;
    }

    @Override
    public final UnknownFieldSet getUnknownFields() {
        return unknownFields;
    }

    /**
     * Reads fields until tag 0 (end of input) or an end-group tag. If parsing fails midway, the
     * partly built message is attached to the thrown exception.
     */
    private LvbIM_ChannelMessageList(CodedInputStream input, ExtensionRegistryLite extensionRegistry) {
        try {
            this.memoizedIsInitialized = -1;

            this.memoizedSerializedSize = -1;

            this.initFields();
            // Bit 1 records that messageList_ has become a fresh ArrayList. Until then it is the
            // empty list from initFields, which cannot be added to.
            int mutableBitField0_ = 0;
            UnknownFieldSet.Builder unknownFieldsBuilder = UnknownFieldSet.newBuilder();
            try {
                boolean done = false;
                while (!done) {
                    int tag = input.readTag();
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
                            this.messageList_.add(input.readMessage(LvbIM_ChannelMessage.PARSER, extensionRegistry));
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
                this.unknownFields = unknownFieldsBuilder.build();
                this.makeExtensionsImmutable();
            }
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public static final Descriptors.Descriptor getDescriptor() {
        return NewProtoEntity.internal_static_LvbIM_ChannelMessageList_descriptor;
    }

    protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
        return NewProtoEntity.internal_static_LvbIM_ChannelMessageList_fieldAccessorTable.ensureFieldAccessorsInitialized(LvbIM_ChannelMessageList.class, LvbIM_ChannelMessageList.Builder.class);
    }

    @Override
    public Parser<LvbIM_ChannelMessageList> getParserForType() {
        return this.PARSER;
    }

    @Override
    public List<LvbIM_ChannelMessage> getMessageListList() {
        // Returns the field itself, not a copy. After parsing, or on the default instance, the
        // list is read-only.
        return this.messageList_;
    }

    @Override
    public List<? extends LvbIM_ChannelMessageOrBuilder> getMessageListOrBuilderList() {
        return this.messageList_;
    }

    @Override
    public int getMessageListCount() {
        return this.messageList_.size();
    }

    @Override
    public LvbIM_ChannelMessage getMessageList(int index) {
        // An index outside 0 to count - 1 throws IndexOutOfBoundsException from the list.
        return this.messageList_.get(index);
    }

    @Override
    public LvbIM_ChannelMessageOrBuilder getMessageListOrBuilder(int index) {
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
            output.writeMessage(1, this.messageList_.get(i));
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
                size += CodedOutputStream.computeMessageSize(1, this.messageList_.get(i));
            }

            size += getUnknownFields().getSerializedSize();
            this.memoizedSerializedSize = size;
            return size;
        }
    }

    @Override
    protected Object writeReplace() throws ObjectStreamException {
        return super.writeReplace();
    }

    public static LvbIM_ChannelMessageList parseFrom(ByteString data) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static LvbIM_ChannelMessageList parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static LvbIM_ChannelMessageList parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static LvbIM_ChannelMessageList parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static LvbIM_ChannelMessageList parseFrom(InputStream input) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(input);
    }

    public static LvbIM_ChannelMessageList parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(input, extensionRegistry);
    }

    public static LvbIM_ChannelMessageList parseDelimitedFrom(InputStream input) throws InvalidProtocolBufferException {
        return PARSER.parseDelimitedFrom(input);
    }

    public static LvbIM_ChannelMessageList parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return PARSER.parseDelimitedFrom(input, extensionRegistry);
    }

    public static LvbIM_ChannelMessageList parseFrom(CodedInputStream input) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(input);
    }

    public static LvbIM_ChannelMessageList parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(input, extensionRegistry);
    }

    public static LvbIM_ChannelMessageList.Builder newBuilder() {
        return LvbIM_ChannelMessageList.Builder.create();
    }

    public LvbIM_ChannelMessageList.Builder newBuilderForType() {
        return newBuilder();
    }

    public static LvbIM_ChannelMessageList.Builder newBuilder(LvbIM_ChannelMessageList prototype) {
        return newBuilder().mergeFrom(prototype);
    }

    public LvbIM_ChannelMessageList.Builder toTypedBuilder() {
        return newBuilder(this);
    }

    protected LvbIM_ChannelMessageList.Builder newBuilderForType(GeneratedMessage.BuilderParent parent) {
        return new LvbIM_ChannelMessageList.Builder(parent, null);
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

  /**
   * Builder of LvbIM_ChannelMessageList: holds the fields to set and their presence bits, which buildPartial
   * hands to a new message.
   */
  public static final class Builder extends GeneratedMessage.Builder<Builder> {
    private int bitField0_;
    private List<LvbIM_ChannelMessage> messageList_ = java.util.Collections.emptyList();

    private Builder() {
    }

    Builder(GeneratedMessage.BuilderParent parent, Void ignored) {
      super(parent);
    }

    static Builder create() {
      return new Builder();
    }

    @Override
    protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
      return NewProtoEntity.internal_static_LvbIM_ChannelMessageList_fieldAccessorTable.ensureFieldAccessorsInitialized(LvbIM_ChannelMessageList.class, Builder.class);
    }

    @Override
    public Descriptors.Descriptor getDescriptorForType() {
      return NewProtoEntity.internal_static_LvbIM_ChannelMessageList_descriptor;
    }

    @Override
    public LvbIM_ChannelMessageList getDefaultInstanceForType() {
      return LvbIM_ChannelMessageList.getDefaultInstance();
    }

    @Override
    public Builder clear() {
      super.clear();
      messageList_ = java.util.Collections.emptyList();
      bitField0_ = 0;
      return this;
    }

    @Override
    public Builder clone() {
      return create().mergeFrom(buildPartial());
    }

    @Override
    public LvbIM_ChannelMessageList build() {
      LvbIM_ChannelMessageList result = buildPartial();
      if (!result.isInitialized()) {
        throw newUninitializedMessageException(result);
      }
      return result;
    }

    @Override
    public LvbIM_ChannelMessageList buildPartial() {
      LvbIM_ChannelMessageList result = new LvbIM_ChannelMessageList(this, null);
      result.messageList_ = java.util.Collections.unmodifiableList(new java.util.ArrayList<>(messageList_));
      onBuilt();
      return result;
    }

    @Override
    public Builder mergeFrom(Message other) {
      if (other instanceof LvbIM_ChannelMessageList) {
        return mergeFrom((LvbIM_ChannelMessageList) other);
      }
      super.mergeFrom(other);
      return this;
    }

    public Builder mergeFrom(LvbIM_ChannelMessageList other) {
      if (other == LvbIM_ChannelMessageList.getDefaultInstance()) {
        return this;
      }
      if (!other.messageList_.isEmpty()) {
        java.util.List<LvbIM_ChannelMessage> merged = new java.util.ArrayList<>(messageList_);
        merged.addAll(other.messageList_);
        messageList_ = merged;
        onChanged();
      }
      mergeUnknownFields(other.getUnknownFields());
      return this;
    }

    @Override
    public final boolean isInitialized() {
      return buildPartial().isInitialized();
    }

    @Override
    public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
      LvbIM_ChannelMessageList parsedMessage = null;
      try {
        parsedMessage = LvbIM_ChannelMessageList.PARSER.parsePartialFrom(input, extensionRegistry);
      } catch (InvalidProtocolBufferException e) {
        parsedMessage = (LvbIM_ChannelMessageList) e.getUnfinishedMessage();
        throw e;
      } finally {
        if (parsedMessage != null) {
          mergeFrom(parsedMessage);
        }
      }
      return this;
    }

    public Builder addMessageList(LvbIM_ChannelMessage value) {
      java.util.List<LvbIM_ChannelMessage> list = new java.util.ArrayList<>(messageList_);
      list.add(value);
      messageList_ = list;
      onChanged();
      return this;
    }
  }
}

/** The getters of LvbIM_ChannelMessageList (the message and its builder's view). */
public interface LvbIM_ChannelMessageListOrBuilder extends MessageOrBuilder {
  List<LvbIM_ChannelMessage> getMessageListList();
  List<? extends LvbIM_ChannelMessageOrBuilder> getMessageListOrBuilderList();
  int getMessageListCount();
  LvbIM_ChannelMessage getMessageList(int index);
  LvbIM_ChannelMessageOrBuilder getMessageListOrBuilder(int index);
}

/**
 * A message with channelID as field 1 and gagedDateTime as field 2. Bits 1 and 2 of bitField0_
 * record which fields were set, so a sent 0 can be told from an absent field.
 */
public static final class LvbIM_GagChannel extends GeneratedMessage implements LvbIM_GagChannelOrBuilder {

    public static final int CHANNELID_FIELD_NUMBER = 1;

    int channelID_;

    public static final int GAGEDDATETIME_FIELD_NUMBER = 2;

    long gagedDateTime_;

    private static final long serialVersionUID = 0L;

    public static Parser<LvbIM_GagChannel> PARSER = new AbstractParser<LvbIM_GagChannel>() {

    {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public LvbIM_GagChannel parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) {
        return parseMessage(input, extensionRegistry);
    }

    public LvbIM_GagChannel parseMessage(CodedInputStream input, ExtensionRegistryLite extensionRegistry) {
        // Passing null as the marker works because that constructor never reads it. Parse errors
        // propagate out of the constructor.
        return new LvbIM_GagChannel(input, extensionRegistry, null);
    }
};

    private static final LvbIM_GagChannel defaultInstance = new LvbIM_GagChannel(true);

    private final UnknownFieldSet unknownFields;

    private byte memoizedIsInitialized;

    int bitField0_;

    private int memoizedSerializedSize;

    static {
        defaultInstance.initFields();
    }

    /**
     * The marker argument is never read. It only gives this constructor a signature distinct from
     * the private one.
     */
    LvbIM_GagChannel(GeneratedMessage.Builder<?> builder, Void marker) {
        this(builder);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    LvbIM_GagChannel(CodedInputStream input, ExtensionRegistryLite extensionRegistry, Void marker) {
        this(input, extensionRegistry);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public Builder toBuilder() {
        return toTypedBuilder();
    }

    private LvbIM_GagChannel(GeneratedMessage.Builder<?> builder) {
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

    private LvbIM_GagChannel(boolean noInit) {
        this.memoizedIsInitialized = -1;

        this.memoizedSerializedSize = -1;

        this.unknownFields = UnknownFieldSet.getDefaultInstance();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static LvbIM_GagChannel getDefaultInstance() {
        return defaultInstance;
    }

    public LvbIM_GagChannel getDefaultInstanceForType() {
        return defaultInstance;
    }

    @Override
    public final UnknownFieldSet getUnknownFields() {
        return unknownFields;
    }

    /**
     * Reads fields until tag 0 or an end-group tag. If parsing fails midway, the partly built
     * message is attached to the thrown exception.
     */
    private LvbIM_GagChannel(CodedInputStream input, ExtensionRegistryLite extensionRegistry) {
        try {
            this.memoizedIsInitialized = -1;

            this.memoizedSerializedSize = -1;

            this.initFields();
            UnknownFieldSet.Builder unknownFieldsBuilder = UnknownFieldSet.newBuilder();
            try {
                boolean done = false;
                while (!done) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        // Tag 8 is field 1 with wire type 0 (1 << 3 | 0), a varint. A repeated tag
                        // overwrites the earlier value.
                        case 8: {
                            this.bitField0_ |= 1;
                            this.channelID_ = input.readInt32();
                            break;
                        }
                        // Tag 16 is field 2 with wire type 0 (2 << 3 | 0). Its value is stored in
                        // a long.
                        case 16: {
                            this.bitField0_ |= 2;
                            this.gagedDateTime_ = input.readInt64();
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
            } catch (IOException e2) {
                throw new InvalidProtocolBufferException(e2.getMessage()).setUnfinishedMessage(this);
            } finally {
                // This also runs when parsing fails, so the unfinished message keeps the unknown
                // fields read so far.
                this.unknownFields = unknownFieldsBuilder.build();
                this.makeExtensionsImmutable();
            }
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        } catch (Throwable thrown) {
            // sneakyThrow rethrows the same exception, letting a checked exception leave this
            // constructor without a throws clause.
            throw sneakyThrow(thrown);
        }
    }

    public static final Descriptors.Descriptor getDescriptor() {
        return NewProtoEntity.internal_static_LvbIM_GagChannel_descriptor;
    }

    protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
        return NewProtoEntity.internal_static_LvbIM_GagChannel_fieldAccessorTable.ensureFieldAccessorsInitialized(LvbIM_GagChannel.class, LvbIM_GagChannel.Builder.class);
    }

    @Override
    public Parser<LvbIM_GagChannel> getParserForType() {
        return this.PARSER;
    }

    @Override
    public boolean hasChannelID() {
        return (this.bitField0_ & 1) == 1;
    }

    @Override
    public int getChannelID() {
        // Returns 0 when the field was absent. Use hasChannelID to tell that case from a sent 0.
        return this.channelID_;
    }

    @Override
    public boolean hasGagedDateTime() {
        return (this.bitField0_ & 2) == 2;
    }

    @Override
    public long getGagedDateTime() {
        return this.gagedDateTime_;
    }

    private void initFields() {
        this.channelID_ = 0;

        this.gagedDateTime_ = 0L;
    }

    /**
     * Both fields must be present. For example, a message carrying only channelID 5 is not
     * initialized. The first answer is cached in memoizedIsInitialized.
     */
    public final boolean isInitialized() {
        byte isInitialized = this.memoizedIsInitialized;
        if (isInitialized != 1) {
            if (isInitialized == 0) {
                return false;
            } else if (!this.hasChannelID()) {
                this.memoizedIsInitialized = 0;
                return false;
            } else if (!this.hasGagedDateTime()) {
                this.memoizedIsInitialized = 0;
                return false;
            } else {
                this.memoizedIsInitialized = 1;
                return true;
            }
        } else {
            return true;
        }
    }

    public void writeTo(CodedOutputStream output) throws IOException {
        // Fills the size cache before writing. Each field is written only when its bit is set, in
        // field-number order.
        this.getSerializedSize();
        if ((this.bitField0_ & 1) == 1) {
            output.writeInt32(1, this.channelID_);
        }
        if ((this.bitField0_ & 2) == 2) {
            output.writeInt64(2, this.gagedDateTime_);
        }
        this.getUnknownFields().writeTo(output);
    }

    /**
     * Counts only fields whose bit is set, plus the unknown fields. The result is cached on the
     * first call.
     */
    public int getSerializedSize() {
        int size = this.memoizedSerializedSize;
        if (size != -1) {
            return size;
        }
        size = 0;
        if ((this.bitField0_ & 1) == 1) {
            size += CodedOutputStream.computeInt32Size(1, this.channelID_);
        }
        if ((this.bitField0_ & 2) == 2) {
            size += CodedOutputStream.computeInt64Size(2, this.gagedDateTime_);
        }
        size += this.getUnknownFields().getSerializedSize();
        this.memoizedSerializedSize = size;
        return size;
    }

    @Override
    protected Object writeReplace() throws ObjectStreamException {
        return super.writeReplace();
    }

    public static LvbIM_GagChannel parseFrom(ByteString data) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static LvbIM_GagChannel parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static LvbIM_GagChannel parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static LvbIM_GagChannel parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static LvbIM_GagChannel parseFrom(InputStream input) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(input);
    }

    public static LvbIM_GagChannel parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(input, extensionRegistry);
    }

    public static LvbIM_GagChannel parseDelimitedFrom(InputStream input) throws InvalidProtocolBufferException {
        return PARSER.parseDelimitedFrom(input);
    }

    public static LvbIM_GagChannel parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return PARSER.parseDelimitedFrom(input, extensionRegistry);
    }

    public static LvbIM_GagChannel parseFrom(CodedInputStream input) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(input);
    }

    public static LvbIM_GagChannel parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(input, extensionRegistry);
    }

    public static LvbIM_GagChannel.Builder newBuilder() {
        return LvbIM_GagChannel.Builder.create();
    }

    public LvbIM_GagChannel.Builder newBuilderForType() {
        return newBuilder();
    }

    public static LvbIM_GagChannel.Builder newBuilder(LvbIM_GagChannel prototype) {
        return newBuilder().mergeFrom(prototype);
    }

    public LvbIM_GagChannel.Builder toTypedBuilder() {
        return newBuilder(this);
    }

    protected LvbIM_GagChannel.Builder newBuilderForType(GeneratedMessage.BuilderParent parent) {
        return new LvbIM_GagChannel.Builder(parent, null);
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

  /**
   * Builder of LvbIM_GagChannel: holds the fields to set and their presence bits, which buildPartial
   * hands to a new message.
   */
  public static final class Builder extends GeneratedMessage.Builder<Builder> {
    private int bitField0_;
    private int channelID_;
    private long gagedDateTime_;

    private Builder() {
    }

    Builder(GeneratedMessage.BuilderParent parent, Void ignored) {
      super(parent);
    }

    static Builder create() {
      return new Builder();
    }

    @Override
    protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
      return NewProtoEntity.internal_static_LvbIM_GagChannel_fieldAccessorTable.ensureFieldAccessorsInitialized(LvbIM_GagChannel.class, Builder.class);
    }

    @Override
    public Descriptors.Descriptor getDescriptorForType() {
      return NewProtoEntity.internal_static_LvbIM_GagChannel_descriptor;
    }

    @Override
    public LvbIM_GagChannel getDefaultInstanceForType() {
      return LvbIM_GagChannel.getDefaultInstance();
    }

    @Override
    public Builder clear() {
      super.clear();
      channelID_ = 0;
      gagedDateTime_ = 0;
      bitField0_ = 0;
      return this;
    }

    @Override
    public Builder clone() {
      return create().mergeFrom(buildPartial());
    }

    @Override
    public LvbIM_GagChannel build() {
      LvbIM_GagChannel result = buildPartial();
      if (!result.isInitialized()) {
        throw newUninitializedMessageException(result);
      }
      return result;
    }

    @Override
    public LvbIM_GagChannel buildPartial() {
      LvbIM_GagChannel result = new LvbIM_GagChannel(this, null);
      result.channelID_ = channelID_;
      result.gagedDateTime_ = gagedDateTime_;
      result.bitField0_ = bitField0_;
      onBuilt();
      return result;
    }

    @Override
    public Builder mergeFrom(Message other) {
      if (other instanceof LvbIM_GagChannel) {
        return mergeFrom((LvbIM_GagChannel) other);
      }
      super.mergeFrom(other);
      return this;
    }

    public Builder mergeFrom(LvbIM_GagChannel other) {
      if (other == LvbIM_GagChannel.getDefaultInstance()) {
        return this;
      }
      if ((other.bitField0_ & 1) != 0) {
        channelID_ = other.channelID_;
        bitField0_ |= 1;
        onChanged();
      }
      if ((other.bitField0_ & 2) != 0) {
        gagedDateTime_ = other.gagedDateTime_;
        bitField0_ |= 2;
        onChanged();
      }
      mergeUnknownFields(other.getUnknownFields());
      return this;
    }

    @Override
    public final boolean isInitialized() {
      return buildPartial().isInitialized();
    }

    @Override
    public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
      LvbIM_GagChannel parsedMessage = null;
      try {
        parsedMessage = LvbIM_GagChannel.PARSER.parsePartialFrom(input, extensionRegistry);
      } catch (InvalidProtocolBufferException e) {
        parsedMessage = (LvbIM_GagChannel) e.getUnfinishedMessage();
        throw e;
      } finally {
        if (parsedMessage != null) {
          mergeFrom(parsedMessage);
        }
      }
      return this;
    }

    public Builder setChannelID(int value) {
      bitField0_ |= 1;
      channelID_ = value;
      onChanged();
      return this;
    }

    public Builder setGagedDateTime(long value) {
      bitField0_ |= 2;
      gagedDateTime_ = value;
      onChanged();
      return this;
    }
  }
}

/** The getters of LvbIM_GagChannel (the message and its builder's view). */
public interface LvbIM_GagChannelOrBuilder extends MessageOrBuilder {
  boolean hasChannelID();
  int getChannelID();
  boolean hasGagedDateTime();
  long getGagedDateTime();
}

/**
 * Protobuf type {@code LvbIM_GiftMessage}
 *
 * <pre>
 * 礼物消息
 * </pre>
 */
public static final class LvbIM_GiftMessage extends GeneratedMessage implements LvbIM_GiftMessageOrBuilder {
    /**
     * Shared empty instance, built without initFields; the static block at the end fills its
     * defaults. No has-bit is ever set on it, so every has*() returns false and isInitialized() is
     * false.
     */
    private static final LvbIM_GiftMessage defaultInstance = new LvbIM_GiftMessage(true);
    public static final int BUSTSID_FIELD_NUMBER = 7;
    public static final int CHANNELID_FIELD_NUMBER = 2;
    public static final int CLICKCOUNT_FIELD_NUMBER = 6;
    /**
     * Every parseFrom and parseDelimitedFrom overload below goes through this one parser. It is a
     * public, non-final static, so reassigning it changes all of them.
     */
    public static Parser<LvbIM_GiftMessage> PARSER = new AbstractParser<LvbIM_GiftMessage>() {

    {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public LvbIM_GiftMessage parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) {
        return parseMessage(input, extensionRegistry);
    }

    public LvbIM_GiftMessage parseMessage(CodedInputStream input, ExtensionRegistryLite extensionRegistry) {
        // Passing null as the marker assumes the message constructor ignores it. Parse errors
        // propagate out of that constructor.
        return new LvbIM_GiftMessage(input, extensionRegistry, null);
    }
};
    public static final int GIFTID_FIELD_NUMBER = 3;
    public static final int GIFTNUM_FIELD_NUMBER = 5;
    public static final int ISCONTINUITY_FIELD_NUMBER = 4;
    public static final int MSGID_FIELD_NUMBER = 1;
    public static final int SENDER_FIELD_NUMBER = 9;
    public static final int TICKETS_FIELD_NUMBER = 8;
    private static final long serialVersionUID = 0;
    /**
     * Has-bits: bit 1 << (n - 1) marks field number n as present. For example, msgID is 1, giftNum
     * (field 5) is 16 and sender (field 9) is 256.
     */
    int bitField0_;
    int bustsID_;
    int channelID_;
    int clickCount_;
    int giftID_;
    int giftNum_;
    boolean isContinuity_;
    /**
     * -1 means not yet computed. After the first call, 0 or 1 caches the isInitialized() result.
     */
    private byte memoizedIsInitialized;
    private int memoizedSerializedSize;
    long msgID_;
    LvbIM_UserInfo sender_;
    int tickets_;
    private final UnknownFieldSet unknownFields;

    /**
     * The Void argument is never read; it only tells this package-level constructor
     * apart from the private one.
     */
    LvbIM_GiftMessage(GeneratedMessage.Builder<?> builder, Void unused) {
        this(builder);
        // Boolean.FALSE unboxes to false, so this print never runs.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    LvbIM_GiftMessage(CodedInputStream input, ExtensionRegistryLite extensionRegistry, Void unused) {
        this(input, extensionRegistry);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Parses the message. Fields are reset to their defaults first, so fields missing from the
     * input keep default values and clear has-bits.
     */
    private LvbIM_GiftMessage(CodedInputStream input, ExtensionRegistryLite extensionRegistry) {
        this.memoizedIsInitialized = -1;
        this.memoizedSerializedSize = -1;
        try {
            initFields();
            // Whatever is collected in mutable_bitField0_ becomes unknownFields once the loop
            // stops, whether it ends normally or by an exception.
            UnknownFieldSet.Builder mutable_bitField0_ = UnknownFieldSet.newBuilder();
            int i = 0;
            while (i == 0) {
                try {
                    try {
                        int tag = input.readTag();
                        // A tag is field number * 8 + wire type. For example, 8 is field 1 as a
                        // varint and 74 is field 9 length-delimited (9 * 8 + 2). Tag 0 means the
                        // input is exhausted.
                        switch (tag) {
                            case 0:
                                i = 1;
                                break;
                            case 8:
                                this.bitField0_ |= 1;
                                this.msgID_ = input.readInt64();
                                break;
                            case 16:
                                this.bitField0_ |= 2;
                                this.channelID_ = input.readInt32();
                                break;
                            case 24:
                                this.bitField0_ |= 4;
                                this.giftID_ = input.readInt32();
                                break;
                            case 32:
                                this.bitField0_ |= 8;
                                this.isContinuity_ = input.readBool();
                                break;
                            case 40:
                                this.bitField0_ |= 16;
                                this.giftNum_ = input.readInt32();
                                break;
                            case 48:
                                this.bitField0_ |= 32;
                                this.clickCount_ = input.readInt32();
                                break;
                            case 56:
                                this.bitField0_ |= 64;
                                this.bustsID_ = input.readInt32();
                                break;
                            case 64:
                                this.bitField0_ |= 128;
                                this.tickets_ = input.readInt32();
                                break;
                            // If sender appears more than once, each later copy is merged into the
                            // one already read instead of replacing it, as the protobuf wire
                            // format requires for embedded messages.
                            case 74:
                                LvbIM_UserInfo.Builder subBuilder = null;
                                if ((this.bitField0_ & 256) == 256) {
                                    subBuilder = this.sender_.toBuilder();
                                }
                                this.sender_ = input.readMessage(LvbIM_UserInfo.PARSER, extensionRegistry);
                                if (subBuilder != null) {
                                    subBuilder.mergeFrom(this.sender_);
                                    this.sender_ = subBuilder.buildPartial();
                                }
                                this.bitField0_ |= 256;
                                break;
                            default:
                                // A false result, for example on an end-group tag, stops parsing
                                // without an error.
                                if (!parseUnknownField(input, mutable_bitField0_, extensionRegistry, tag)) {
                                    i = 1;
                                    break;
                                }
                                break;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // The partly filled message travels with the exception, so a caller can
                        // inspect what was read before the failure.
                        throw e.setUnfinishedMessage(this);
                    } catch (IOException e2) {
                        throw new InvalidProtocolBufferException(e2.getMessage()).setUnfinishedMessage(this);
                    }
                } catch (Throwable th) {
                    // unknownFields is final and must be assigned on every path, including this
                    // failure path, before the exception leaves.
                    this.unknownFields = mutable_bitField0_.build();
                    makeExtensionsImmutable();
                    throw th;
                }
            }
            this.unknownFields = mutable_bitField0_.build();
            makeExtensionsImmutable();
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        } catch (Throwable thrown) {
            // Passes the throwable on unchanged, so the checked InvalidProtocolBufferException
            // escapes a constructor that declares no exceptions.
            throw rethrow(thrown);
        }
    }

    private LvbIM_GiftMessage(GeneratedMessage.Builder<?> builder) {
        super(builder);
        this.memoizedIsInitialized = -1;
        this.memoizedSerializedSize = -1;
        this.unknownFields = builder.getUnknownFields();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Only used for the default instance. Until initFields runs, sender_ is null and the numeric
     * fields hold Java defaults.
     */
    private LvbIM_GiftMessage(boolean noInit) {
        this.memoizedIsInitialized = -1;
        this.memoizedSerializedSize = -1;
        this.unknownFields = UnknownFieldSet.getDefaultInstance();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static LvbIM_GiftMessage getDefaultInstance() {
        return defaultInstance;
    }

    @Override
    public LvbIM_GiftMessage getDefaultInstanceForType() {
        return defaultInstance;
    }

    @Override
    public final UnknownFieldSet getUnknownFields() {
        return this.unknownFields;
    }

    public static final Descriptors.Descriptor getDescriptor() {
        return NewProtoEntity.internal_static_LvbIM_GiftMessage_descriptor;
    }

    @Override
    protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
        return NewProtoEntity.internal_static_LvbIM_GiftMessage_fieldAccessorTable.ensureFieldAccessorsInitialized(LvbIM_GiftMessage.class, LvbIM_GiftMessage.Builder.class);
    }

    @Override
    public Parser<LvbIM_GiftMessage> getParserForType() {
        return PARSER;
    }

    @Override
    public boolean hasMsgID() {
        return (this.bitField0_ & 1) == 1;
    }

    @Override
    public long getMsgID() {
        return this.msgID_;
    }

    @Override
    public boolean hasChannelID() {
        return (this.bitField0_ & 2) == 2;
    }

    @Override
    public int getChannelID() {
        return this.channelID_;
    }

    @Override
    public boolean hasGiftID() {
        return (this.bitField0_ & 4) == 4;
    }

    @Override
    public int getGiftID() {
        return this.giftID_;
    }

    @Override
    public boolean hasIsContinuity() {
        return (this.bitField0_ & 8) == 8;
    }

    @Override
    public boolean getIsContinuity() {
        return this.isContinuity_;
    }

    @Override
    public boolean hasGiftNum() {
        return (this.bitField0_ & 16) == 16;
    }

    @Override
    public int getGiftNum() {
        return this.giftNum_;
    }

    @Override
    public boolean hasClickCount() {
        return (this.bitField0_ & 32) == 32;
    }

    @Override
    public int getClickCount() {
        return this.clickCount_;
    }

    @Override
    public boolean hasBustsID() {
        return (this.bitField0_ & 64) == 64;
    }

    @Override
    public int getBustsID() {
        return this.bustsID_;
    }

    @Override
    public boolean hasTickets() {
        return (this.bitField0_ & 128) == 128;
    }

    @Override
    public int getTickets() {
        return this.tickets_;
    }

    @Override
    public boolean hasSender() {
        return (this.bitField0_ & 256) == 256;
    }

    @Override
    public LvbIM_UserInfo getSender() {
        return this.sender_;
    }

    @Override
    public LvbIM_UserInfoOrBuilder getSenderOrBuilder() {
        // Returns the same object as getSender(), since a built message holds no builder.
        return this.sender_;
    }

    private void initFields() {
        this.msgID_ = 0;
        this.channelID_ = 0;
        this.giftID_ = 0;
        this.isContinuity_ = false;
        this.giftNum_ = 0;
        this.clickCount_ = 0;
        this.bustsID_ = 0;
        this.tickets_ = 0;
        this.sender_ = LvbIM_UserInfo.getDefaultInstance();
    }

    /**
     * All nine fields are required. The first missing one makes the result false, and the answer
     * is cached in memoizedIsInitialized.
     */
    @Override
    public final boolean isInitialized() {
        byte isInitialized = this.memoizedIsInitialized;
        if (isInitialized == (byte) 1) {
            return true;
        }
        if (isInitialized == (byte) 0) {
            return false;
        }
        if (!hasMsgID()) {
            this.memoizedIsInitialized = (byte) 0;
            return false;
        } else if (!hasChannelID()) {
            this.memoizedIsInitialized = (byte) 0;
            return false;
        } else if (!hasGiftID()) {
            this.memoizedIsInitialized = (byte) 0;
            return false;
        } else if (!hasIsContinuity()) {
            this.memoizedIsInitialized = (byte) 0;
            return false;
        } else if (!hasGiftNum()) {
            this.memoizedIsInitialized = (byte) 0;
            return false;
        } else if (!hasClickCount()) {
            this.memoizedIsInitialized = (byte) 0;
            return false;
        } else if (!hasBustsID()) {
            this.memoizedIsInitialized = (byte) 0;
            return false;
        } else if (!hasTickets()) {
            this.memoizedIsInitialized = (byte) 0;
            return false;
        } else if (!hasSender()) {
            this.memoizedIsInitialized = (byte) 0;
            return false;
        } else if (getSender().isInitialized()) {
            this.memoizedIsInitialized = (byte) 1;
            return true;
        } else {
            this.memoizedIsInitialized = (byte) 0;
            return false;
        }
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        // Fills the size cache before any bytes are written.
        getSerializedSize();
        // Only fields whose has-bit is set are written, in field-number order. A field holding its
        // default value is still written when its bit is set.
        if ((this.bitField0_ & 1) == 1) {
            output.writeInt64(1, this.msgID_);
        }
        if ((this.bitField0_ & 2) == 2) {
            output.writeInt32(2, this.channelID_);
        }
        if ((this.bitField0_ & 4) == 4) {
            output.writeInt32(3, this.giftID_);
        }
        if ((this.bitField0_ & 8) == 8) {
            output.writeBool(4, this.isContinuity_);
        }
        if ((this.bitField0_ & 16) == 16) {
            output.writeInt32(5, this.giftNum_);
        }
        if ((this.bitField0_ & 32) == 32) {
            output.writeInt32(6, this.clickCount_);
        }
        if ((this.bitField0_ & 64) == 64) {
            output.writeInt32(7, this.bustsID_);
        }
        if ((this.bitField0_ & 128) == 128) {
            output.writeInt32(8, this.tickets_);
        }
        if ((this.bitField0_ & 256) == 256) {
            output.writeMessage(9, this.sender_);
        }
        // Unknown fields read during parsing are written back after the known ones.
        getUnknownFields().writeTo(output);
    }

    @Override
    public int getSerializedSize() {
        int size = this.memoizedSerializedSize;
        if (size != -1) {
            return size;
        }
        // By the wire format, field 1 holding the value 1 takes 2 bytes: one tag byte and one
        // varint byte. Absent fields add nothing, so an empty message is 0 bytes.
        size = 0;
        if ((this.bitField0_ & 1) == 1) {
            size = 0 + CodedOutputStream.computeInt64Size(1, this.msgID_);
        }
        if ((this.bitField0_ & 2) == 2) {
            size += CodedOutputStream.computeInt32Size(2, this.channelID_);
        }
        if ((this.bitField0_ & 4) == 4) {
            size += CodedOutputStream.computeInt32Size(3, this.giftID_);
        }
        if ((this.bitField0_ & 8) == 8) {
            size += CodedOutputStream.computeBoolSize(4, this.isContinuity_);
        }
        if ((this.bitField0_ & 16) == 16) {
            size += CodedOutputStream.computeInt32Size(5, this.giftNum_);
        }
        if ((this.bitField0_ & 32) == 32) {
            size += CodedOutputStream.computeInt32Size(6, this.clickCount_);
        }
        if ((this.bitField0_ & 64) == 64) {
            size += CodedOutputStream.computeInt32Size(7, this.bustsID_);
        }
        if ((this.bitField0_ & 128) == 128) {
            size += CodedOutputStream.computeInt32Size(8, this.tickets_);
        }
        if ((this.bitField0_ & 256) == 256) {
            size += CodedOutputStream.computeMessageSize(9, this.sender_);
        }
        size += getUnknownFields().getSerializedSize();
        // After the first call this value is returned without recomputation.
        this.memoizedSerializedSize = size;
        return size;
    }

    @Override
    protected Object writeReplace() throws ObjectStreamException {
        return super.writeReplace();
    }

    public static LvbIM_GiftMessage parseFrom(ByteString data) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static LvbIM_GiftMessage parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static LvbIM_GiftMessage parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static LvbIM_GiftMessage parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static LvbIM_GiftMessage parseFrom(InputStream input) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(input);
    }

    public static LvbIM_GiftMessage parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(input, extensionRegistry);
    }

    public static LvbIM_GiftMessage parseDelimitedFrom(InputStream input) throws InvalidProtocolBufferException {
        return PARSER.parseDelimitedFrom(input);
    }

    public static LvbIM_GiftMessage parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return PARSER.parseDelimitedFrom(input, extensionRegistry);
    }

    public static LvbIM_GiftMessage parseFrom(CodedInputStream input) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(input);
    }

    public static LvbIM_GiftMessage parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(input, extensionRegistry);
    }

    public static LvbIM_GiftMessage.Builder newBuilder() {
        return LvbIM_GiftMessage.Builder.create();
    }

    @Override
    public LvbIM_GiftMessage.Builder newBuilderForType() {
        return newBuilder();
    }

    public static LvbIM_GiftMessage.Builder newBuilder(LvbIM_GiftMessage prototype) {
        // Copies the prototype by merging it into a fresh builder, so changes to the builder do
        // not touch the prototype.
        return newBuilder().mergeFrom(prototype);
    }

    public LvbIM_GiftMessage.Builder toBuilder() {
        return newBuilder(this);
    }

    @Override
    protected LvbIM_GiftMessage.Builder newBuilderForType(GeneratedMessage.BuilderParent parent) {
        // The null argument is an unused marker that picks the package-level builder constructor.
        return new LvbIM_GiftMessage.Builder(parent, null);
    }

    // Rethrows any throwable, checked or not, without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    static {
        // Runs after defaultInstance and PARSER are assigned. This gives the default instance a
        // non-null default sender.
        defaultInstance.initFields();
    }

  /**
   * Builder of LvbIM_GiftMessage: holds the fields to set and their presence bits, which buildPartial
   * hands to a new message.
   */
  public static final class Builder extends GeneratedMessage.Builder<Builder> {
    private int bitField0_;
    private int bustsID_;
    private int channelID_;
    private int clickCount_;
    private int giftID_;
    private int giftNum_;
    private boolean isContinuity_;
    private long msgID_;
    private LvbIM_UserInfo sender_ = LvbIM_UserInfo.getDefaultInstance();
    private int tickets_;

    private Builder() {
    }

    Builder(GeneratedMessage.BuilderParent parent, Void ignored) {
      super(parent);
    }

    static Builder create() {
      return new Builder();
    }

    @Override
    protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
      return NewProtoEntity.internal_static_LvbIM_GiftMessage_fieldAccessorTable.ensureFieldAccessorsInitialized(LvbIM_GiftMessage.class, Builder.class);
    }

    @Override
    public Descriptors.Descriptor getDescriptorForType() {
      return NewProtoEntity.internal_static_LvbIM_GiftMessage_descriptor;
    }

    @Override
    public LvbIM_GiftMessage getDefaultInstanceForType() {
      return LvbIM_GiftMessage.getDefaultInstance();
    }

    @Override
    public Builder clear() {
      super.clear();
      bustsID_ = 0;
      channelID_ = 0;
      clickCount_ = 0;
      giftID_ = 0;
      giftNum_ = 0;
      isContinuity_ = false;
      msgID_ = 0;
      sender_ = LvbIM_UserInfo.getDefaultInstance();
      tickets_ = 0;
      bitField0_ = 0;
      return this;
    }

    @Override
    public Builder clone() {
      return create().mergeFrom(buildPartial());
    }

    @Override
    public LvbIM_GiftMessage build() {
      LvbIM_GiftMessage result = buildPartial();
      if (!result.isInitialized()) {
        throw newUninitializedMessageException(result);
      }
      return result;
    }

    @Override
    public LvbIM_GiftMessage buildPartial() {
      LvbIM_GiftMessage result = new LvbIM_GiftMessage(this, null);
      result.bustsID_ = bustsID_;
      result.channelID_ = channelID_;
      result.clickCount_ = clickCount_;
      result.giftID_ = giftID_;
      result.giftNum_ = giftNum_;
      result.isContinuity_ = isContinuity_;
      result.msgID_ = msgID_;
      result.sender_ = sender_;
      result.tickets_ = tickets_;
      result.bitField0_ = bitField0_;
      onBuilt();
      return result;
    }

    @Override
    public Builder mergeFrom(Message other) {
      if (other instanceof LvbIM_GiftMessage) {
        return mergeFrom((LvbIM_GiftMessage) other);
      }
      super.mergeFrom(other);
      return this;
    }

    public Builder mergeFrom(LvbIM_GiftMessage other) {
      if (other == LvbIM_GiftMessage.getDefaultInstance()) {
        return this;
      }
      if ((other.bitField0_ & 64) != 0) {
        bustsID_ = other.bustsID_;
        bitField0_ |= 64;
        onChanged();
      }
      if ((other.bitField0_ & 2) != 0) {
        channelID_ = other.channelID_;
        bitField0_ |= 2;
        onChanged();
      }
      if ((other.bitField0_ & 32) != 0) {
        clickCount_ = other.clickCount_;
        bitField0_ |= 32;
        onChanged();
      }
      if ((other.bitField0_ & 4) != 0) {
        giftID_ = other.giftID_;
        bitField0_ |= 4;
        onChanged();
      }
      if ((other.bitField0_ & 16) != 0) {
        giftNum_ = other.giftNum_;
        bitField0_ |= 16;
        onChanged();
      }
      if ((other.bitField0_ & 8) != 0) {
        isContinuity_ = other.isContinuity_;
        bitField0_ |= 8;
        onChanged();
      }
      if ((other.bitField0_ & 1) != 0) {
        msgID_ = other.msgID_;
        bitField0_ |= 1;
        onChanged();
      }
      if ((other.bitField0_ & 256) != 0) {
        sender_ = (bitField0_ & 256) != 0 ? LvbIM_UserInfo.newBuilder(sender_).mergeFrom(other.sender_).buildPartial() : other.sender_;
        bitField0_ |= 256;
        onChanged();
      }
      if ((other.bitField0_ & 128) != 0) {
        tickets_ = other.tickets_;
        bitField0_ |= 128;
        onChanged();
      }
      mergeUnknownFields(other.getUnknownFields());
      return this;
    }

    @Override
    public final boolean isInitialized() {
      return buildPartial().isInitialized();
    }

    @Override
    public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
      LvbIM_GiftMessage parsedMessage = null;
      try {
        parsedMessage = LvbIM_GiftMessage.PARSER.parsePartialFrom(input, extensionRegistry);
      } catch (InvalidProtocolBufferException e) {
        parsedMessage = (LvbIM_GiftMessage) e.getUnfinishedMessage();
        throw e;
      } finally {
        if (parsedMessage != null) {
          mergeFrom(parsedMessage);
        }
      }
      return this;
    }

    public Builder setBustsID(int value) {
      bitField0_ |= 64;
      bustsID_ = value;
      onChanged();
      return this;
    }

    public Builder setChannelID(int value) {
      bitField0_ |= 2;
      channelID_ = value;
      onChanged();
      return this;
    }

    public Builder setClickCount(int value) {
      bitField0_ |= 32;
      clickCount_ = value;
      onChanged();
      return this;
    }

    public Builder setGiftID(int value) {
      bitField0_ |= 4;
      giftID_ = value;
      onChanged();
      return this;
    }

    public Builder setGiftNum(int value) {
      bitField0_ |= 16;
      giftNum_ = value;
      onChanged();
      return this;
    }

    public Builder setIsContinuity(boolean value) {
      bitField0_ |= 8;
      isContinuity_ = value;
      onChanged();
      return this;
    }

    public Builder setMsgID(long value) {
      bitField0_ |= 1;
      msgID_ = value;
      onChanged();
      return this;
    }

    public Builder setSender(LvbIM_UserInfo value) {
      if (value == null) {
        throw new NullPointerException();
      }
      bitField0_ |= 256;
      sender_ = value;
      onChanged();
      return this;
    }

    public Builder setTickets(int value) {
      bitField0_ |= 128;
      tickets_ = value;
      onChanged();
      return this;
    }
  }
}

/** The getters of LvbIM_GiftMessage (the message and its builder's view). */
public interface LvbIM_GiftMessageOrBuilder extends MessageOrBuilder {
  boolean hasMsgID();
  long getMsgID();
  boolean hasChannelID();
  int getChannelID();
  boolean hasGiftID();
  int getGiftID();
  boolean hasIsContinuity();
  boolean getIsContinuity();
  boolean hasGiftNum();
  int getGiftNum();
  boolean hasClickCount();
  int getClickCount();
  boolean hasBustsID();
  int getBustsID();
  boolean hasTickets();
  int getTickets();
  boolean hasSender();
  LvbIM_UserInfo getSender();
  LvbIM_UserInfoOrBuilder getSenderOrBuilder();
}

/**
 * Immutable message with six required fields. Bits 0x01 through 0x20 of bitField0_ record, in
 * field order, which of fields 1 to 6 were set.
 */
public static final class LvbIM_LightMessage extends
        GeneratedMessage implements
        LvbIM_LightMessageOrBuilder {
    // Use LvbIM_LightMessage.newBuilder() to construct.
    private LvbIM_LightMessage(GeneratedMessage.Builder<?> builder) {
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
    private LvbIM_LightMessage(boolean noInit) {
        this.unknownFields = UnknownFieldSet.getDefaultInstance();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    // Package-level entry points to the private constructors.
    LvbIM_LightMessage(GeneratedMessage.Builder builder, Void accessMarker) {
        this(builder);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Entry point for the package's parser. accessMarker carries no data and is passed as null.
     */
    LvbIM_LightMessage(CodedInputStream input, ExtensionRegistryLite extensionRegistry,
                                      Void accessMarker)
            throws InvalidProtocolBufferException {
        this(input, extensionRegistry);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    private static final LvbIM_LightMessage defaultInstance;

    public static LvbIM_LightMessage getDefaultInstance() {
        return defaultInstance;
    }

    @Override
    public LvbIM_LightMessage getDefaultInstanceForType() {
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
    private LvbIM_LightMessage(CodedInputStream input,
                                              ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        // Defaults are set first, so a field absent from the input reads as zero, false or the
        // default sender.
        initFields();
        UnknownFieldSet.Builder unknownFields = UnknownFieldSet
                .newBuilder();
        try {
            boolean done = false;
            while (!done) {
                int tag = input.readTag();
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
                        msgID_ = input.readInt64();
                        break;
                    }
                    case 16: {
                        bitField0_ |= 0x00000002;
                        channelID_ = input.readInt32();
                        break;
                    }
                    case 24: {
                        bitField0_ |= 0x00000004;
                        lightType_ = input.readInt32();
                        break;
                    }
                    case 32: {
                        bitField0_ |= 0x00000008;
                        lightNum_ = input.readInt32();
                        break;
                    }
                    case 40: {
                        bitField0_ |= 0x00000010;
                        isShowText_ = input.readBool();
                        break;
                    }
                    // 50 is field 6 (6 << 3 = 48) with wire type 2, length-delimited.
                    case 50: {
                        LvbIM_UserInfo.Builder subBuilder = null;
                        // A second occurrence of field 6 merges into the sender already read
                        // instead of replacing it.
                        if (((bitField0_ & 0x00000020) == 0x00000020)) {
                            subBuilder = sender_.toBuilder();
                        }
                        sender_ = input
                                .readMessage(LvbIM_UserInfo.PARSER,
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
            this.unknownFields = unknownFields.build();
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
                .ensureFieldAccessorsInitialized(LvbIM_LightMessage.class,
                        LvbIM_LightMessage.Builder.class);
    }

    /**
     * Public and not final. getParserForType and every static parse method go through this one
     * instance.
     */
    public static Parser<LvbIM_LightMessage> PARSER = new AbstractParser<LvbIM_LightMessage>() {
    {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public LvbIM_LightMessage parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        // All reading happens in the message's constructor. The null argument fills its unused
        // marker parameter.
        return parseLightMessage(input, extensionRegistry);
    }

    public LvbIM_LightMessage parseLightMessage(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return new LvbIM_LightMessage(input, extensionRegistry, null);
    }
};

    @Override
    public Parser<LvbIM_LightMessage> getParserForType() {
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
    LvbIM_UserInfo sender_;

    @Override
    public boolean hasSender() {
        return ((bitField0_ & 0x00000020) == 0x00000020);
    }

    /**
     * After parsing, or on the default instance, this is never null: an absent field 6 yields the
     * UserInfo default instance.
     */
    @Override
    public LvbIM_UserInfo getSender() {
        return sender_;
    }

    @Override
    public LvbIM_UserInfoOrBuilder getSenderOrBuilder() {
        return sender_;
    }

    private void initFields() {
        msgID_ = 0L;
        channelID_ = 0;
        lightType_ = 0;
        lightNum_ = 0;
        isShowText_ = false;
        sender_ = LvbIM_UserInfo.getDefaultInstance();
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
            output.writeInt64(1, msgID_);
        }
        if (((bitField0_ & 0x00000002) == 0x00000002)) {
            output.writeInt32(2, channelID_);
        }
        if (((bitField0_ & 0x00000004) == 0x00000004)) {
            output.writeInt32(3, lightType_);
        }
        if (((bitField0_ & 0x00000008) == 0x00000008)) {
            output.writeInt32(4, lightNum_);
        }
        if (((bitField0_ & 0x00000010) == 0x00000010)) {
            output.writeBool(5, isShowText_);
        }
        if (((bitField0_ & 0x00000020) == 0x00000020)) {
            output.writeMessage(6, sender_);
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
            size += CodedOutputStream.computeInt64Size(1, msgID_);
        }
        if (((bitField0_ & 0x00000002) == 0x00000002)) {
            size += CodedOutputStream.computeInt32Size(2, channelID_);
        }
        if (((bitField0_ & 0x00000004) == 0x00000004)) {
            size += CodedOutputStream.computeInt32Size(3, lightType_);
        }
        if (((bitField0_ & 0x00000008) == 0x00000008)) {
            size += CodedOutputStream.computeInt32Size(4, lightNum_);
        }
        if (((bitField0_ & 0x00000010) == 0x00000010)) {
            size += CodedOutputStream.computeBoolSize(5, isShowText_);
        }
        if (((bitField0_ & 0x00000020) == 0x00000020)) {
            size += CodedOutputStream.computeMessageSize(6, sender_);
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

    public static LvbIM_LightMessage parseFrom(
            ByteString data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static LvbIM_LightMessage parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static LvbIM_LightMessage parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static LvbIM_LightMessage parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static LvbIM_LightMessage parseFrom(
            InputStream input)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(input);
    }

    public static LvbIM_LightMessage parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(input, extensionRegistry);
    }

    public static LvbIM_LightMessage parseDelimitedFrom(
            InputStream input)
            throws InvalidProtocolBufferException {
        return PARSER.parseDelimitedFrom(input);
    }

    public static LvbIM_LightMessage parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseDelimitedFrom(input, extensionRegistry);
    }

    public static LvbIM_LightMessage parseFrom(
            CodedInputStream input)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(input);
    }

    public static LvbIM_LightMessage parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(input, extensionRegistry);
    }

    public static LvbIM_LightMessage.Builder newBuilder() {
        return LvbIM_LightMessage.Builder.create();
    }

    @Override
    public LvbIM_LightMessage.Builder newBuilderForType() {
        return newBuilder();
    }

    /**
     * Starts from an empty builder and merges in every set field of prototype.
     */
    public static LvbIM_LightMessage.Builder newBuilder(
            LvbIM_LightMessage prototype) {
        return newBuilder().mergeFrom(prototype);
    }

    @Override
    public LvbIM_LightMessage.Builder toBuilder() {
        return newBuilder(this);
    }

    @Override
    protected LvbIM_LightMessage.Builder newBuilderForType(
            GeneratedMessage.BuilderParent parent) {
        LvbIM_LightMessage.Builder builder = new LvbIM_LightMessage.Builder(
                parent, null);
        return builder;
    }

    static {
        // The default instance has no presence bits set, so every has* returns false and
        // isInitialized returns false.
        defaultInstance = new LvbIM_LightMessage(true);
        defaultInstance.initFields();
    }

  /**
   * Builder of LvbIM_LightMessage: holds the fields to set and their presence bits, which buildPartial
   * hands to a new message.
   */
  public static final class Builder extends GeneratedMessage.Builder<Builder> {
    private int bitField0_;
    private long msgID_;
    private int channelID_;
    private int lightType_;
    private int lightNum_;
    private boolean isShowText_;
    private LvbIM_UserInfo sender_ = LvbIM_UserInfo.getDefaultInstance();

    private Builder() {
    }

    Builder(GeneratedMessage.BuilderParent parent, Void ignored) {
      super(parent);
    }

    static Builder create() {
      return new Builder();
    }

    @Override
    protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
      return NewProtoEntity.internal_static_LvbIM_LightMessage_fieldAccessorTable.ensureFieldAccessorsInitialized(LvbIM_LightMessage.class, Builder.class);
    }

    @Override
    public Descriptors.Descriptor getDescriptorForType() {
      return NewProtoEntity.internal_static_LvbIM_LightMessage_descriptor;
    }

    @Override
    public LvbIM_LightMessage getDefaultInstanceForType() {
      return LvbIM_LightMessage.getDefaultInstance();
    }

    @Override
    public Builder clear() {
      super.clear();
      msgID_ = 0;
      channelID_ = 0;
      lightType_ = 0;
      lightNum_ = 0;
      isShowText_ = false;
      sender_ = LvbIM_UserInfo.getDefaultInstance();
      bitField0_ = 0;
      return this;
    }

    @Override
    public Builder clone() {
      return create().mergeFrom(buildPartial());
    }

    @Override
    public LvbIM_LightMessage build() {
      LvbIM_LightMessage result = buildPartial();
      if (!result.isInitialized()) {
        throw newUninitializedMessageException(result);
      }
      return result;
    }

    @Override
    public LvbIM_LightMessage buildPartial() {
      LvbIM_LightMessage result = new LvbIM_LightMessage(this, null);
      result.msgID_ = msgID_;
      result.channelID_ = channelID_;
      result.lightType_ = lightType_;
      result.lightNum_ = lightNum_;
      result.isShowText_ = isShowText_;
      result.sender_ = sender_;
      result.bitField0_ = bitField0_;
      onBuilt();
      return result;
    }

    @Override
    public Builder mergeFrom(Message other) {
      if (other instanceof LvbIM_LightMessage) {
        return mergeFrom((LvbIM_LightMessage) other);
      }
      super.mergeFrom(other);
      return this;
    }

    public Builder mergeFrom(LvbIM_LightMessage other) {
      if (other == LvbIM_LightMessage.getDefaultInstance()) {
        return this;
      }
      if ((other.bitField0_ & 0x00000001) != 0) {
        msgID_ = other.msgID_;
        bitField0_ |= 0x00000001;
        onChanged();
      }
      if ((other.bitField0_ & 0x00000002) != 0) {
        channelID_ = other.channelID_;
        bitField0_ |= 0x00000002;
        onChanged();
      }
      if ((other.bitField0_ & 0x00000004) != 0) {
        lightType_ = other.lightType_;
        bitField0_ |= 0x00000004;
        onChanged();
      }
      if ((other.bitField0_ & 0x00000008) != 0) {
        lightNum_ = other.lightNum_;
        bitField0_ |= 0x00000008;
        onChanged();
      }
      if ((other.bitField0_ & 0x00000010) != 0) {
        isShowText_ = other.isShowText_;
        bitField0_ |= 0x00000010;
        onChanged();
      }
      if ((other.bitField0_ & 0x00000020) != 0) {
        sender_ = (bitField0_ & 0x00000020) != 0 ? LvbIM_UserInfo.newBuilder(sender_).mergeFrom(other.sender_).buildPartial() : other.sender_;
        bitField0_ |= 0x00000020;
        onChanged();
      }
      mergeUnknownFields(other.getUnknownFields());
      return this;
    }

    @Override
    public final boolean isInitialized() {
      return buildPartial().isInitialized();
    }

    @Override
    public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
      LvbIM_LightMessage parsedMessage = null;
      try {
        parsedMessage = LvbIM_LightMessage.PARSER.parsePartialFrom(input, extensionRegistry);
      } catch (InvalidProtocolBufferException e) {
        parsedMessage = (LvbIM_LightMessage) e.getUnfinishedMessage();
        throw e;
      } finally {
        if (parsedMessage != null) {
          mergeFrom(parsedMessage);
        }
      }
      return this;
    }

    public Builder setMsgID(long value) {
      bitField0_ |= 0x00000001;
      msgID_ = value;
      onChanged();
      return this;
    }

    public Builder setChannelID(int value) {
      bitField0_ |= 0x00000002;
      channelID_ = value;
      onChanged();
      return this;
    }

    public Builder setLightType(int value) {
      bitField0_ |= 0x00000004;
      lightType_ = value;
      onChanged();
      return this;
    }

    public Builder setLightNum(int value) {
      bitField0_ |= 0x00000008;
      lightNum_ = value;
      onChanged();
      return this;
    }

    public Builder setIsShowText(boolean value) {
      bitField0_ |= 0x00000010;
      isShowText_ = value;
      onChanged();
      return this;
    }

    public Builder setSender(LvbIM_UserInfo value) {
      if (value == null) {
        throw new NullPointerException();
      }
      bitField0_ |= 0x00000020;
      sender_ = value;
      onChanged();
      return this;
    }
  }
}

/** The getters of LvbIM_LightMessage (the message and its builder's view). */
public interface LvbIM_LightMessageOrBuilder extends MessageOrBuilder {
  boolean hasMsgID();
  long getMsgID();
  boolean hasChannelID();
  int getChannelID();
  boolean hasLightType();
  int getLightType();
  boolean hasLightNum();
  int getLightNum();
  boolean hasIsShowText();
  boolean getIsShowText();
  boolean hasSender();
  LvbIM_UserInfo getSender();
  LvbIM_UserInfoOrBuilder getSenderOrBuilder();
}

/**
 * Immutable message with required fields channelID (1) and content (2), tracked by bits 0x01 and
 * 0x02 of bitField0_.
 */
public static final class LvbIM_Message extends
        GeneratedMessage implements
        LvbIM_MessageOrBuilder {
    // Use LvbIM_Message.newBuilder() to construct.
    private LvbIM_Message(GeneratedMessage.Builder<?> builder) {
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
    private LvbIM_Message(boolean noInit) {
        this.unknownFields = UnknownFieldSet.getDefaultInstance();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    // Package-level entry points to the private constructors.
    LvbIM_Message(GeneratedMessage.Builder builder, Void accessMarker) {
        this(builder);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    LvbIM_Message(CodedInputStream input, ExtensionRegistryLite extensionRegistry,
                                 Void accessMarker)
            throws InvalidProtocolBufferException {
        this(input, extensionRegistry);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    private static final LvbIM_Message defaultInstance;

    public static LvbIM_Message getDefaultInstance() {
        return defaultInstance;
    }

    @Override
    public LvbIM_Message getDefaultInstanceForType() {
        return defaultInstance;
    }

    private final UnknownFieldSet unknownFields;

    @Override
    public final UnknownFieldSet getUnknownFields() {
        return this.unknownFields;
    }

    private LvbIM_Message(CodedInputStream input,
                                         ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        // Defaults first, so absent fields read as 0 and the empty string.
        initFields();
        UnknownFieldSet.Builder unknownFields = UnknownFieldSet
                .newBuilder();
        try {
            boolean done = false;
            while (!done) {
                int tag = input.readTag();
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
                        channelID_ = input.readInt32();
                        break;
                    }
                    // 18 is field 2, length-delimited (2 << 3 | 2). The bytes are kept raw and
                    // decoded only when getContent is called.
                    case 18: {
                        ByteString bs = input.readBytes();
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
            this.unknownFields = unknownFields.build();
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
                .ensureFieldAccessorsInitialized(LvbIM_Message.class,
                        LvbIM_Message.Builder.class);
    }

    public static Parser<LvbIM_Message> PARSER = new AbstractParser<LvbIM_Message>() {
    {
        // Never runs; only keeps a reference to Hack.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Returns the message as decoded, without checking required fields. isInitialized on the
     * result reports whether channelID and content arrived.
     */
    public LvbIM_Message parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return new LvbIM_Message(input, extensionRegistry, null);
    }
};

    @Override
    public Parser<LvbIM_Message> getParserForType() {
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
            output.writeInt32(1, channelID_);
        }
        if (((bitField0_ & 0x00000002) == 0x00000002)) {
            // Goes through getContentBytes, so content held as a String is encoded once and
            // cached.
            output.writeBytes(2, getContentBytes());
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
            size += CodedOutputStream.computeInt32Size(1, channelID_);
        }
        if (((bitField0_ & 0x00000002) == 0x00000002)) {
            size += CodedOutputStream.computeBytesSize(2, getContentBytes());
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

    public static LvbIM_Message parseFrom(
            ByteString data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static LvbIM_Message parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static LvbIM_Message parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static LvbIM_Message parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static LvbIM_Message parseFrom(
            InputStream input)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(input);
    }

    public static LvbIM_Message parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(input, extensionRegistry);
    }

    public static LvbIM_Message parseDelimitedFrom(
            InputStream input)
            throws InvalidProtocolBufferException {
        return PARSER.parseDelimitedFrom(input);
    }

    public static LvbIM_Message parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseDelimitedFrom(input, extensionRegistry);
    }

    public static LvbIM_Message parseFrom(
            CodedInputStream input)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(input);
    }

    public static LvbIM_Message parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(input, extensionRegistry);
    }

    public static LvbIM_Message.Builder newBuilder() {
        return LvbIM_Message.Builder.create();
    }

    @Override
    public LvbIM_Message.Builder newBuilderForType() {
        return newBuilder();
    }

    public static LvbIM_Message.Builder newBuilder(
            LvbIM_Message prototype) {
        return newBuilder().mergeFrom(prototype);
    }

    @Override
    public LvbIM_Message.Builder toBuilder() {
        return newBuilder(this);
    }

    @Override
    protected LvbIM_Message.Builder newBuilderForType(
            GeneratedMessage.BuilderParent parent) {
        LvbIM_Message.Builder builder = new LvbIM_Message.Builder(
                parent, null);
        return builder;
    }

    static {
        // The default instance has no presence bits set, so isInitialized returns false for it.
        defaultInstance = new LvbIM_Message(true);
        defaultInstance.initFields();
    }

  /**
   * Builder of LvbIM_Message: holds the fields to set and their presence bits, which buildPartial
   * hands to a new message.
   */
  public static final class Builder extends GeneratedMessage.Builder<Builder> {
    private int bitField0_;
    private int channelID_;
    private Object content_ = "";

    private Builder() {
    }

    Builder(GeneratedMessage.BuilderParent parent, Void ignored) {
      super(parent);
    }

    static Builder create() {
      return new Builder();
    }

    @Override
    protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
      return NewProtoEntity.internal_static_LvbIM_Message_fieldAccessorTable.ensureFieldAccessorsInitialized(LvbIM_Message.class, Builder.class);
    }

    @Override
    public Descriptors.Descriptor getDescriptorForType() {
      return NewProtoEntity.internal_static_LvbIM_Message_descriptor;
    }

    @Override
    public LvbIM_Message getDefaultInstanceForType() {
      return LvbIM_Message.getDefaultInstance();
    }

    @Override
    public Builder clear() {
      super.clear();
      channelID_ = 0;
      content_ = "";
      bitField0_ = 0;
      return this;
    }

    @Override
    public Builder clone() {
      return create().mergeFrom(buildPartial());
    }

    @Override
    public LvbIM_Message build() {
      LvbIM_Message result = buildPartial();
      if (!result.isInitialized()) {
        throw newUninitializedMessageException(result);
      }
      return result;
    }

    @Override
    public LvbIM_Message buildPartial() {
      LvbIM_Message result = new LvbIM_Message(this, null);
      result.channelID_ = channelID_;
      result.content_ = content_;
      result.bitField0_ = bitField0_;
      onBuilt();
      return result;
    }

    @Override
    public Builder mergeFrom(Message other) {
      if (other instanceof LvbIM_Message) {
        return mergeFrom((LvbIM_Message) other);
      }
      super.mergeFrom(other);
      return this;
    }

    public Builder mergeFrom(LvbIM_Message other) {
      if (other == LvbIM_Message.getDefaultInstance()) {
        return this;
      }
      if ((other.bitField0_ & 0x00000001) != 0) {
        channelID_ = other.channelID_;
        bitField0_ |= 0x00000001;
        onChanged();
      }
      if ((other.bitField0_ & 0x00000002) != 0) {
        content_ = other.content_;
        bitField0_ |= 0x00000002;
        onChanged();
      }
      mergeUnknownFields(other.getUnknownFields());
      return this;
    }

    @Override
    public final boolean isInitialized() {
      return buildPartial().isInitialized();
    }

    @Override
    public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
      LvbIM_Message parsedMessage = null;
      try {
        parsedMessage = LvbIM_Message.PARSER.parsePartialFrom(input, extensionRegistry);
      } catch (InvalidProtocolBufferException e) {
        parsedMessage = (LvbIM_Message) e.getUnfinishedMessage();
        throw e;
      } finally {
        if (parsedMessage != null) {
          mergeFrom(parsedMessage);
        }
      }
      return this;
    }

    public Builder setChannelID(int value) {
      bitField0_ |= 0x00000001;
      channelID_ = value;
      onChanged();
      return this;
    }

    public Builder setContent(String value) {
      if (value == null) {
        throw new NullPointerException();
      }
      bitField0_ |= 0x00000002;
      content_ = value;
      onChanged();
      return this;
    }
  }
}

/** The getters of LvbIM_Message (the message and its builder's view). */
public interface LvbIM_MessageOrBuilder extends MessageOrBuilder {
  boolean hasChannelID();
  int getChannelID();
  boolean hasContent();
  String getContent();
  ByteString getContentBytes();
}

/**
 * Immutable message with seven fields, numbered 1 to 7 on the wire. isInitialized requires all
 * seven. Each field has a presence bit in bitField0_.
 */
public static final class LvbIM_MoneyGiftMessage extends GeneratedMessage
  implements LvbIM_MoneyGiftMessageOrBuilder
{
  private static final LvbIM_MoneyGiftMessage defaultInstance;

  public static Parser<LvbIM_MoneyGiftMessage> PARSER = new AbstractParser<LvbIM_MoneyGiftMessage>() {
    {
        // Never runs; only keeps a reference to Hack.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Returns the message as decoded, without checking required fields. The accessMarker argument
     * is always null here.
     */
    public LvbIM_MoneyGiftMessage parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return new LvbIM_MoneyGiftMessage(input, extensionRegistry, null);
    }
};
  public static final int CHANNELID_FIELD_NUMBER = 6;
  public static final int GIFTID_FIELD_NUMBER = 1;
  public static final int GIFTNUM_FIELD_NUMBER = 3;
  public static final int GIFTTYPE_FIELD_NUMBER = 2;
  public static final int MONEY_FIELD_NUMBER = 4;
  public static final int REMARK_FIELD_NUMBER = 7;
  public static final int SENDER_FIELD_NUMBER = 5;
  private static final long serialVersionUID = 0L;
  /**
   * Presence bits are 0x1 giftID, 0x2 giftType, 0x4 giftNum, 0x8 money, 0x10 sender, 0x20
   * channelID and 0x40 remark. Only fields with their bit set are sized and written.
   */
  int bitField0_;
  int channelID_;
  long giftID_;
  int giftNum_;
  int giftType_;
  int money_;
  /**
   * -1 means not yet computed, 0 means false and 1 means true.
   */
  private byte memoizedIsInitialized = -1;
  private int memoizedSerializedSize = -1;
  /**
   * Holds either a String or a ByteString. The getters convert it and cache the result in either
   * direction.
   */
  Object remark_;
  LvbIM_UserInfo sender_;
  private final UnknownFieldSet unknownFields;

  static
  {
    // Built with the constructor that reads no input, so its fields only get the defaults set by
    // initFields.
    defaultInstance = new LvbIM_MoneyGiftMessage(true);
    defaultInstance.initFields();
  }

  LvbIM_MoneyGiftMessage(GeneratedMessage.Builder builder, Void unused)
  {
    this(builder);
    // Never runs; only keeps a reference to Hack.
    if (Boolean.FALSE)
      System.out.println(Hack.class);
  }

  LvbIM_MoneyGiftMessage(CodedInputStream input, ExtensionRegistryLite extensionRegistry, Void unused)
  {
    this(input, extensionRegistry);
    if (Boolean.FALSE)
      System.out.println(Hack.class);
  }

  private LvbIM_MoneyGiftMessage(GeneratedMessage.Builder<?> builder)
  {
    super(builder);
    this.unknownFields = builder.getUnknownFields();
    if (Boolean.FALSE)
      System.out.println(Hack.class);
  }

  private LvbIM_MoneyGiftMessage(boolean noInit)
  {
    this.unknownFields = UnknownFieldSet.getDefaultInstance();
    if (Boolean.FALSE)
      System.out.println(Hack.class);
  }

  private LvbIM_MoneyGiftMessage(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
  {
    try
    {
      // Defaults are set first, so fields absent from the input read as zero, empty or the default
      // sender while their bits stay clear.
      initFields();
      UnknownFieldSet.Builder unknownFieldsBuilder = UnknownFieldSet.newBuilder();
      int i = 0;
      while (i == 0)
      {
        try
        {
          try
          {
            int tag = input.readTag();
            // A tag is the field number shifted left by three, or-ed with the wire type. 8 is
            // field 1 as a varint, 42 is field 5 length-delimited (5 << 3 | 2) and 58 is field 7
            // length-delimited. Tag 0 ends the loop.
            switch (tag)
            {
            case 0:
              i = 1;
              continue;
            case 8:
              this.bitField0_ |= 1;
              this.giftID_ = input.readInt64();
              continue;
            case 16:
              this.bitField0_ |= 2;
              this.giftType_ = input.readInt32();
              continue;
            case 24:
              this.bitField0_ |= 4;
              this.giftNum_ = input.readInt32();
              continue;
            case 32:
              this.bitField0_ |= 8;
              this.money_ = input.readInt32();
              continue;
            case 42:
            {
              // Merge into an already read sender, if any.
              LvbIM_UserInfo.Builder builder;
              // A sender that appears more than once is merged with the earlier copy rather than
              // replacing it.
              if ((0x10 & this.bitField0_) == 16)
                builder = this.sender_.toTypedBuilder();
              else
                builder = null;
              this.sender_ = input.readMessage(LvbIM_UserInfo.PARSER, extensionRegistry);
              if (builder != null)
              {
                builder.mergeFrom(this.sender_);
                this.sender_ = builder.buildPartial();
              }
              this.bitField0_ |= 0x10;
              continue;
            }
            case 48:
              this.bitField0_ |= 0x20;
              this.channelID_ = input.readInt32();
              continue;
            case 58:
            {
              // Kept as raw bytes. UTF-8 decoding waits until getRemark.
              ByteString bytes = input.readBytes();
              this.bitField0_ |= 0x40;
              this.remark_ = bytes;
              continue;
            }
            default:
              // Unrecognised tags go to the unknown-field set and are written back out by writeTo.
              // A false return ends the loop.
              i = !parseUnknownField(input, unknownFieldsBuilder, extensionRegistry, tag) ? 1 : i;
              continue;
            }
          }
          catch (InvalidProtocolBufferException e)
          {
            // The partly filled message travels with the exception.
            throw e.setUnfinishedMessage(this);
          }
          catch (IOException e)
          {
            throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
          }
        }
        catch (Throwable e)
        {
          // Unknown fields are stored even on failure, so the unfinished message attached to the
          // exception holds everything read so far.
          this.unknownFields = unknownFieldsBuilder.build();
          makeExtensionsImmutable();
          throw e;
        }
      }
      this.unknownFields = unknownFieldsBuilder.build();
      makeExtensionsImmutable();
      if (Boolean.FALSE)
        System.out.println(Hack.class);
    }
    catch (Throwable thrown)
    {
      // Lets the checked exceptions above leave a constructor that declares none.
      throw sneakyThrow(thrown);
    }
  }

  public static LvbIM_MoneyGiftMessage getDefaultInstance()
  {
    return defaultInstance;
  }

  public static final Descriptors.Descriptor getDescriptor()
  {
    return NewProtoEntity.internal_static_LvbIM_MoneyGiftMessage_descriptor;
  }

  private void initFields()
  {
    this.giftID_ = 0L;
    this.giftType_ = 0;
    this.giftNum_ = 0;
    this.money_ = 0;
    // An absent sender reads as the default instance rather than null.
    this.sender_ = LvbIM_UserInfo.getDefaultInstance();
    this.channelID_ = 0;
    this.remark_ = "";
  }

  public static LvbIM_MoneyGiftMessage.Builder newBuilder()
  {
    return LvbIM_MoneyGiftMessage.Builder.create();
  }

  public static LvbIM_MoneyGiftMessage.Builder newBuilder(LvbIM_MoneyGiftMessage message)
  {
    return newBuilder().mergeFrom(message);
  }

  public static LvbIM_MoneyGiftMessage parseDelimitedFrom(InputStream stream)
    throws InvalidProtocolBufferException
  {
    return PARSER.parseDelimitedFrom(stream);
  }

  public static LvbIM_MoneyGiftMessage parseDelimitedFrom(InputStream stream, ExtensionRegistryLite extensionRegistry)
    throws InvalidProtocolBufferException
  {
    return PARSER.parseDelimitedFrom(stream, extensionRegistry);
  }

  public static LvbIM_MoneyGiftMessage parseFrom(ByteString data) throws InvalidProtocolBufferException
  {
    return PARSER.parseFrom(data);
  }

  public static LvbIM_MoneyGiftMessage parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException
  {
    return PARSER.parseFrom(data, extensionRegistry);
  }

  public static LvbIM_MoneyGiftMessage parseFrom(InputStream stream)
    throws InvalidProtocolBufferException
  {
    return PARSER.parseFrom(stream);
  }

  public static LvbIM_MoneyGiftMessage parseFrom(InputStream stream, ExtensionRegistryLite extensionRegistry)
    throws InvalidProtocolBufferException
  {
    return PARSER.parseFrom(stream, extensionRegistry);
  }

  public static LvbIM_MoneyGiftMessage parseFrom(CodedInputStream input) throws InvalidProtocolBufferException
  {
    return PARSER.parseFrom(input);
  }

  public static LvbIM_MoneyGiftMessage parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException
  {
    return PARSER.parseFrom(input, extensionRegistry);
  }

  public static LvbIM_MoneyGiftMessage parseFrom(byte[] data) throws InvalidProtocolBufferException
  {
    return PARSER.parseFrom(data);
  }

  public static LvbIM_MoneyGiftMessage parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException
  {
    return PARSER.parseFrom(data, extensionRegistry);
  }

  @Override
  public int getChannelID()
  {
    return this.channelID_;
  }

  @Override
  public LvbIM_MoneyGiftMessage getDefaultInstanceForType()
  {
    return defaultInstance;
  }

  @Override
  public long getGiftID()
  {
    return this.giftID_;
  }

  @Override
  public int getGiftNum()
  {
    return this.giftNum_;
  }

  @Override
  public int getGiftType()
  {
    return this.giftType_;
  }

  @Override
  public int getMoney()
  {
    return this.money_;
  }

  @Override
  public Parser<LvbIM_MoneyGiftMessage> getParserForType()
  {
    return PARSER;
  }

  @Override
  public String getRemark()
  {
    Object ref = this.remark_;
    if ((ref instanceof String))
      return (String)ref;
    ByteString bytes = (ByteString)ref;
    String str = bytes.toStringUtf8();
    // Only valid UTF-8 is cached as a String. Invalid bytes are decoded again on each call, so
    // getRemarkBytes still returns the original bytes.
    if (bytes.isValidUtf8())
      this.remark_ = str;
    return str;
  }

  @Override
  public ByteString getRemarkBytes()
  {
    Object ref = this.remark_;
    if ((ref instanceof String))
    {
      // Replaces the cached String with its UTF-8 bytes, so repeated sizing and writing encode it
      // only once.
      ByteString bytes = ByteString.copyFromUtf8((String)ref);
      this.remark_ = bytes;
      return bytes;
    }
    return (ByteString)ref;
  }

  @Override
  public int getSerializedSize()
  {
    // Memoized. This holds because the message does not change after construction.
    int i = this.memoizedSerializedSize;
    if (i != -1)
      return i;
    int j = 0;
    if ((0x1 & this.bitField0_) == 1)
      j = 0 + CodedOutputStream.computeInt64Size(1, this.giftID_);
    if ((0x2 & this.bitField0_) == 2)
      j += CodedOutputStream.computeInt32Size(2, this.giftType_);
    if ((0x4 & this.bitField0_) == 4)
      j += CodedOutputStream.computeInt32Size(3, this.giftNum_);
    if ((0x8 & this.bitField0_) == 8)
      j += CodedOutputStream.computeInt32Size(4, this.money_);
    if ((0x10 & this.bitField0_) == 16)
      j += CodedOutputStream.computeMessageSize(5, this.sender_);
    if ((0x20 & this.bitField0_) == 32)
      j += CodedOutputStream.computeInt32Size(6, this.channelID_);
    if ((0x40 & this.bitField0_) == 64)
      j += CodedOutputStream.computeBytesSize(7, getRemarkBytes());
    // Unknown fields count toward the size, matching what writeTo emits.
    int k = j + getUnknownFields().getSerializedSize();
    this.memoizedSerializedSize = k;
    return k;
  }

  @Override
  public LvbIM_UserInfo getSender()
  {
    return this.sender_;
  }

  @Override
  public LvbIM_UserInfoOrBuilder getSenderOrBuilder()
  {
    return this.sender_;
  }

  @Override
  public final UnknownFieldSet getUnknownFields()
  {
    return this.unknownFields;
  }

  @Override
  public boolean hasChannelID()
  {
    return (0x20 & this.bitField0_) == 32;
  }

  @Override
  public boolean hasGiftID()
  {
    return (0x1 & this.bitField0_) == 1;
  }

  @Override
  public boolean hasGiftNum()
  {
    return (0x4 & this.bitField0_) == 4;
  }

  @Override
  public boolean hasGiftType()
  {
    return (0x2 & this.bitField0_) == 2;
  }

  @Override
  public boolean hasMoney()
  {
    return (0x8 & this.bitField0_) == 8;
  }

  @Override
  public boolean hasRemark()
  {
    return (0x40 & this.bitField0_) == 64;
  }

  @Override
  public boolean hasSender()
  {
    return (0x10 & this.bitField0_) == 16;
  }

  @Override
  public final boolean isInitialized()
  {
    // The result is memoized in memoizedIsInitialized.
    int i = this.memoizedIsInitialized;
    if (i == 1)
      return true;
    if (i == 0)
      return false;
    if (!hasGiftID())
    {
      this.memoizedIsInitialized = 0;
      return false;
    }
    if (!hasGiftType())
    {
      this.memoizedIsInitialized = 0;
      return false;
    }
    if (!hasGiftNum())
    {
      this.memoizedIsInitialized = 0;
      return false;
    }
    if (!hasMoney())
    {
      this.memoizedIsInitialized = 0;
      return false;
    }
    if (!hasSender())
    {
      this.memoizedIsInitialized = 0;
      return false;
    }
    if (!hasChannelID())
    {
      this.memoizedIsInitialized = 0;
      return false;
    }
    if (!hasRemark())
    {
      this.memoizedIsInitialized = 0;
      return false;
    }
    // Presence alone is not enough: the sender's own required fields must also be set.
    if (!getSender().isInitialized())
    {
      this.memoizedIsInitialized = 0;
      return false;
    }
    this.memoizedIsInitialized = 1;
    return true;
  }

  @Override
  public LvbIM_MoneyGiftMessage.Builder newBuilderForType()
  {
    return newBuilder();
  }

  public Message.Builder toBuilder()
  {
    return toTypedBuilder();
  }

  public LvbIM_MoneyGiftMessage.Builder toTypedBuilder()
  {
    return newBuilder(this);
  }

  @Override
  protected LvbIM_MoneyGiftMessage.Builder newBuilderForType(GeneratedMessage.BuilderParent parent)
  {
    return new LvbIM_MoneyGiftMessage.Builder(parent, null);
  }

  @Override
  protected Object writeReplace() throws ObjectStreamException
  {
    return super.writeReplace();
  }

  @Override
  public void writeTo(CodedOutputStream output)
    throws IOException
  {
    // Called for its side effect, so sizes are memoized before writing. This includes the nested
    // sender's size, which prefixes its bytes.
    getSerializedSize();
    if ((0x1 & this.bitField0_) == 1)
      output.writeInt64(1, this.giftID_);
    if ((0x2 & this.bitField0_) == 2)
      output.writeInt32(2, this.giftType_);
    if ((0x4 & this.bitField0_) == 4)
      output.writeInt32(3, this.giftNum_);
    if ((0x8 & this.bitField0_) == 8)
      output.writeInt32(4, this.money_);
    if ((0x10 & this.bitField0_) == 16)
      output.writeMessage(5, this.sender_);
    if ((0x20 & this.bitField0_) == 32)
      output.writeInt32(6, this.channelID_);
    if ((0x40 & this.bitField0_) == 64)
      output.writeBytes(7, getRemarkBytes());
    getUnknownFields().writeTo(output);
  }

  @Override
  protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable()
  {
    return NewProtoEntity.internal_static_LvbIM_MoneyGiftMessage_fieldAccessorTable.ensureFieldAccessorsInitialized(LvbIM_MoneyGiftMessage.class, LvbIM_MoneyGiftMessage.Builder.class);
  }

  // Rethrows any throwable without declaring it.
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
  {
    // The unchecked cast lets the original throwable be rethrown unchanged.
    throw (T) thrown;
  }

  /**
   * Builder of LvbIM_MoneyGiftMessage: holds the fields to set and their presence bits, which buildPartial
   * hands to a new message.
   */
  public static final class Builder extends GeneratedMessage.Builder<Builder> {
    private int bitField0_;
    private int channelID_;
    private long giftID_;
    private int giftNum_;
    private int giftType_;
    private int money_;
    private Object remark_ = "";
    private LvbIM_UserInfo sender_ = LvbIM_UserInfo.getDefaultInstance();

    private Builder() {
    }

    Builder(GeneratedMessage.BuilderParent parent, Void ignored) {
      super(parent);
    }

    static Builder create() {
      return new Builder();
    }

    @Override
    protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
      return NewProtoEntity.internal_static_LvbIM_MoneyGiftMessage_fieldAccessorTable.ensureFieldAccessorsInitialized(LvbIM_MoneyGiftMessage.class, Builder.class);
    }

    @Override
    public Descriptors.Descriptor getDescriptorForType() {
      return NewProtoEntity.internal_static_LvbIM_MoneyGiftMessage_descriptor;
    }

    @Override
    public LvbIM_MoneyGiftMessage getDefaultInstanceForType() {
      return LvbIM_MoneyGiftMessage.getDefaultInstance();
    }

    @Override
    public Builder clear() {
      super.clear();
      channelID_ = 0;
      giftID_ = 0;
      giftNum_ = 0;
      giftType_ = 0;
      money_ = 0;
      remark_ = "";
      sender_ = LvbIM_UserInfo.getDefaultInstance();
      bitField0_ = 0;
      return this;
    }

    @Override
    public Builder clone() {
      return create().mergeFrom(buildPartial());
    }

    @Override
    public LvbIM_MoneyGiftMessage build() {
      LvbIM_MoneyGiftMessage result = buildPartial();
      if (!result.isInitialized()) {
        throw newUninitializedMessageException(result);
      }
      return result;
    }

    @Override
    public LvbIM_MoneyGiftMessage buildPartial() {
      LvbIM_MoneyGiftMessage result = new LvbIM_MoneyGiftMessage(this, null);
      result.channelID_ = channelID_;
      result.giftID_ = giftID_;
      result.giftNum_ = giftNum_;
      result.giftType_ = giftType_;
      result.money_ = money_;
      result.remark_ = remark_;
      result.sender_ = sender_;
      onBuilt();
      return result;
    }

    @Override
    public Builder mergeFrom(Message other) {
      if (other instanceof LvbIM_MoneyGiftMessage) {
        return mergeFrom((LvbIM_MoneyGiftMessage) other);
      }
      super.mergeFrom(other);
      return this;
    }

    public Builder mergeFrom(LvbIM_MoneyGiftMessage other) {
      if (other == LvbIM_MoneyGiftMessage.getDefaultInstance()) {
        return this;
      }
      mergeUnknownFields(other.getUnknownFields());
      return this;
    }

    @Override
    public final boolean isInitialized() {
      return buildPartial().isInitialized();
    }

    @Override
    public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
      LvbIM_MoneyGiftMessage parsedMessage = null;
      try {
        parsedMessage = LvbIM_MoneyGiftMessage.PARSER.parsePartialFrom(input, extensionRegistry);
      } catch (InvalidProtocolBufferException e) {
        parsedMessage = (LvbIM_MoneyGiftMessage) e.getUnfinishedMessage();
        throw e;
      } finally {
        if (parsedMessage != null) {
          mergeFrom(parsedMessage);
        }
      }
      return this;
    }
  }
}

/** The getters of LvbIM_MoneyGiftMessage (the message and its builder's view). */
public interface LvbIM_MoneyGiftMessageOrBuilder extends MessageOrBuilder {
  int getChannelID();
  long getGiftID();
  int getGiftNum();
  int getGiftType();
  int getMoney();
  String getRemark();
  ByteString getRemarkBytes();
  LvbIM_UserInfo getSender();
  LvbIM_UserInfoOrBuilder getSenderOrBuilder();
  boolean hasChannelID();
  boolean hasGiftID();
  boolean hasGiftNum();
  boolean hasGiftType();
  boolean hasMoney();
  boolean hasRemark();
  boolean hasSender();
}

/**
 * Immutable message with two int fields, channel ID (field 1) and num (field 2). Both must be
 * present for isInitialized to return true.
 */
public static final class LvbIM_OnlineNumMessage
  extends GeneratedMessage
  implements LvbIM_OnlineNumMessageOrBuilder
{
  public static final int CHANNELID_FIELD_NUMBER = 1;
  public static final int NUM_FIELD_NUMBER = 2;
  private static final long serialVersionUID = 0L;
  public static Parser<LvbIM_OnlineNumMessage> PARSER = new AbstractParser<LvbIM_OnlineNumMessage>() {
  {
    // Never runs; only keeps a reference to Hack.
    if (Boolean.FALSE)
      System.out.println(Hack.class);
  }


  public LvbIM_OnlineNumMessage parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
  {
    // Required fields are not checked here. The null fills the constructor's unused marker
    // argument.
    return new LvbIM_OnlineNumMessage(input, extensionRegistry, null);
  }
};
  /**
   * Built with the constructor that skips field setup, so its field values come from the static
   * block below.
   */
  private static final LvbIM_OnlineNumMessage defaultInstance = new LvbIM_OnlineNumMessage(true);
  /**
   * Cached result of isInitialized: -1 not yet computed, 0 false, 1 true.
   */
  private byte memoizedIsInitialized = -1;
  /**
   * Cached result of getSerializedSize, where -1 means not yet computed. No shown method changes
   * the fields after construction, so one computed value stays valid.
   */
  private int memoizedSerializedSize = -1;
  /**
   * Presence bits: 0x1 for channel ID, 0x2 for num. Size, write and has-methods all test these
   * bits, so a field that holds 0 with its bit clear is never written.
   */
  int bitField0_;
  int channelID_;
  int num_;
  private final UnknownFieldSet unknownFields;

  static
  {
    defaultInstance.initFields();
  }

  /**
   * The marker argument is never read. It only gives this constructor a signature distinct from
   * the private one it calls.
   */
  LvbIM_OnlineNumMessage(GeneratedMessage.Builder<?> builder, Void marker)
  {
    this(builder);
    // Never executed; only references Hack.class
    if (Boolean.FALSE)
    {
      System.out.println(Hack.class);
    }
  }

  LvbIM_OnlineNumMessage(CodedInputStream input, ExtensionRegistryLite extensionRegistry, Void marker)
  {
    this(input, extensionRegistry);
    if (Boolean.FALSE)
    {
      System.out.println(Hack.class);
    }
  }

  private LvbIM_OnlineNumMessage(GeneratedMessage.Builder<?> builder)
  {
    super(builder);
    this.unknownFields = builder.getUnknownFields();
    if (Boolean.FALSE)
    {
      System.out.println(Hack.class);
    }
  }

  /**
   * The flag is not read. Fields keep their Java defaults until initFields runs.
   */
  private LvbIM_OnlineNumMessage(boolean noInit)
  {
    this.unknownFields = UnknownFieldSet.getDefaultInstance();
    if (Boolean.FALSE)
    {
      System.out.println(Hack.class);
    }
  }

  private LvbIM_OnlineNumMessage(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
  {
    try
    {
      initFields();
      UnknownFieldSet.Builder unknownFieldsBuilder = UnknownFieldSet.newBuilder();
      int done = 0;
      // Reads tags until tag 0, which marks the end of input, or until parseUnknownField returns
      // false.
      while (done == 0)
      {
        try
        {
          try
          {
            if (false)
            {
              throw (InvalidProtocolBufferException) null;
            }
            int tag = input.readTag();
            switch (tag)
            {
              case 0:
                done = 1;
                continue;
              // Tag 8 is field 1 with wire type 0 (varint): (1 << 3) | 0 = 8.
              case 8:
                this.bitField0_ |= 1;
                this.channelID_ = input.readInt32();
                continue;
              // Tag 16 is field 2, varint: (2 << 3) | 0 = 16.
              case 16:
                this.bitField0_ |= 2;
                this.num_ = input.readInt32();
                continue;
              // Other tags go into the unknown-field set, which writeTo emits again after the
              // known fields.
              default:
                if (!parseUnknownField(input, unknownFieldsBuilder, extensionRegistry, tag))
                {
                  done = 1;
                }
                continue;
            }
          }
          catch (InvalidProtocolBufferException e)
          {
            // Attaches the partly filled message so callers can see what was read before the
            // failure.
            throw e.setUnfinishedMessage(this);
          }
          catch (IOException e)
          {
            throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
          }
        }
        catch (Throwable e)
        {
          // Unknown fields read so far are stored even on failure, so the unfinished message
          // attached above carries them.
          this.unknownFields = unknownFieldsBuilder.build();
          makeExtensionsImmutable();
          throw e;
        }
      }
      this.unknownFields = unknownFieldsBuilder.build();
      makeExtensionsImmutable();
      if (Boolean.FALSE)
      {
        System.out.println(Hack.class);
      }
    }
    catch (Throwable thrown)
    {
      // Rethrows checked exceptions unchanged, even though this constructor declares none.
      throw rethrowUnchecked(thrown);
    }
  }

  public static final Descriptors.Descriptor getDescriptor()
  {
    return NewProtoEntity.internal_static_LvbIM_OnlineNumMessage_descriptor;
  }

  public static LvbIM_OnlineNumMessage getDefaultInstance()
  {
    return defaultInstance;
  }

  private void initFields()
  {
    this.channelID_ = 0;
    this.num_ = 0;
  }

  public static LvbIM_OnlineNumMessage.Builder newBuilder()
  {
    return LvbIM_OnlineNumMessage.Builder.create();
  }

  public static LvbIM_OnlineNumMessage.Builder newBuilder(LvbIM_OnlineNumMessage prototype)
  {
    return newBuilder().mergeFrom(prototype);
  }

  public static LvbIM_OnlineNumMessage parseDelimitedFrom(InputStream input)
    throws InvalidProtocolBufferException
  {
    return PARSER.parseDelimitedFrom(input);
  }

  public static LvbIM_OnlineNumMessage parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
    throws InvalidProtocolBufferException
  {
    return PARSER.parseDelimitedFrom(input, extensionRegistry);
  }

  public static LvbIM_OnlineNumMessage parseFrom(ByteString data) throws InvalidProtocolBufferException
  {
    return PARSER.parseFrom(data);
  }

  public static LvbIM_OnlineNumMessage parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException
  {
    return PARSER.parseFrom(data, extensionRegistry);
  }

  public static LvbIM_OnlineNumMessage parseFrom(CodedInputStream input) throws InvalidProtocolBufferException
  {
    return PARSER.parseFrom(input);
  }

  public static LvbIM_OnlineNumMessage parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException
  {
    return PARSER.parseFrom(input, extensionRegistry);
  }

  public static LvbIM_OnlineNumMessage parseFrom(InputStream input)
    throws InvalidProtocolBufferException
  {
    return PARSER.parseFrom(input);
  }

  public static LvbIM_OnlineNumMessage parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
    throws InvalidProtocolBufferException
  {
    return PARSER.parseFrom(input, extensionRegistry);
  }

  public static LvbIM_OnlineNumMessage parseFrom(byte[] data) throws InvalidProtocolBufferException
  {
    return PARSER.parseFrom(data);
  }

  public static LvbIM_OnlineNumMessage parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException
  {
    return PARSER.parseFrom(data, extensionRegistry);
  }

  @Override
  public LvbIM_OnlineNumMessage getDefaultInstanceForType()
  {
    return defaultInstance;
  }

  @Override
  public int getChannelID()
  {
    return this.channelID_;
  }

  @Override
  public int getNum()
  {
    return this.num_;
  }

  @Override
  public Parser<LvbIM_OnlineNumMessage> getParserForType()
  {
    return PARSER;
  }

  @Override
  public int getSerializedSize()
  {
    int i = this.memoizedSerializedSize;
    if (i != -1)
      return i;
    int j = 0;
    // Only fields whose presence bit is set are counted. An unset field adds 0 bytes.
    if ((0x1 & this.bitField0_) == 1)
      j = 0x0 + CodedOutputStream.computeInt32Size(1, this.channelID_);
    if ((0x2 & this.bitField0_) == 2)
      j += CodedOutputStream.computeInt32Size(2, this.num_);
    int k = j + getUnknownFields().getSerializedSize();
    this.memoizedSerializedSize = k;
    return k;
  }

  @Override
  public final UnknownFieldSet getUnknownFields()
  {
    return this.unknownFields;
  }

  @Override
  public boolean hasChannelID()
  {
    return (0x1 & this.bitField0_) == 1;
  }

  @Override
  public boolean hasNum()
  {
    return (0x2 & this.bitField0_) == 2;
  }

  @Override
  protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable()
  {
    return NewProtoEntity.internal_static_LvbIM_OnlineNumMessage_fieldAccessorTable.ensureFieldAccessorsInitialized(LvbIM_OnlineNumMessage.class, LvbIM_OnlineNumMessage.Builder.class);
  }

  @Override
  public final boolean isInitialized()
  {
    // Memoized, so the required-field check runs at most once per instance.
    byte b = this.memoizedIsInitialized;
    if (b == 1)
      return true;
    if (b == 0)
      return false;
    if (!hasChannelID())
    {
      this.memoizedIsInitialized = 0;
      return false;
    }
    if (!hasNum())
    {
      this.memoizedIsInitialized = 0;
      return false;
    }
    this.memoizedIsInitialized = 1;
    return true;
  }

  @Override
  public LvbIM_OnlineNumMessage.Builder newBuilderForType()
  {
    return newBuilder();
  }

  @Override
  public LvbIM_OnlineNumMessage.Builder toBuilder()
  {
    return newBuilder(this);
  }

  @Override
  protected LvbIM_OnlineNumMessage.Builder newBuilderForType(GeneratedMessage.BuilderParent parent)
  {
    LvbIM_OnlineNumMessage.Builder builder = new LvbIM_OnlineNumMessage.Builder(parent, null);
    return builder;
  }

  @Override
  protected Object writeReplace() throws ObjectStreamException
  {
    return super.writeReplace();
  }

  @Override
  public void writeTo(CodedOutputStream output)
    throws IOException
  {
    // Computes and caches the size before any field is written. The returned value is not used
    // here.
    getSerializedSize();
    if ((0x1 & this.bitField0_) == 1)
      output.writeInt32(1, this.channelID_);
    if ((0x2 & this.bitField0_) == 2)
      output.writeInt32(2, this.num_);
    getUnknownFields().writeTo(output);
  }

  // Rethrows any throwable without declaring it
  private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T
  {
    throw (T) thrown;
  }

  /**
   * Builder of LvbIM_OnlineNumMessage: holds the fields to set and their presence bits, which buildPartial
   * hands to a new message.
   */
  public static final class Builder extends GeneratedMessage.Builder<Builder> {
    private int bitField0_;
    private int channelID_;
    private int num_;

    private Builder() {
    }

    Builder(GeneratedMessage.BuilderParent parent, Void ignored) {
      super(parent);
    }

    static Builder create() {
      return new Builder();
    }

    @Override
    protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
      return NewProtoEntity.internal_static_LvbIM_OnlineNumMessage_fieldAccessorTable.ensureFieldAccessorsInitialized(LvbIM_OnlineNumMessage.class, Builder.class);
    }

    @Override
    public Descriptors.Descriptor getDescriptorForType() {
      return NewProtoEntity.internal_static_LvbIM_OnlineNumMessage_descriptor;
    }

    @Override
    public LvbIM_OnlineNumMessage getDefaultInstanceForType() {
      return LvbIM_OnlineNumMessage.getDefaultInstance();
    }

    @Override
    public Builder clear() {
      super.clear();
      channelID_ = 0;
      num_ = 0;
      bitField0_ = 0;
      return this;
    }

    @Override
    public Builder clone() {
      return create().mergeFrom(buildPartial());
    }

    @Override
    public LvbIM_OnlineNumMessage build() {
      LvbIM_OnlineNumMessage result = buildPartial();
      if (!result.isInitialized()) {
        throw newUninitializedMessageException(result);
      }
      return result;
    }

    @Override
    public LvbIM_OnlineNumMessage buildPartial() {
      LvbIM_OnlineNumMessage result = new LvbIM_OnlineNumMessage(this, null);
      result.channelID_ = channelID_;
      result.num_ = num_;
      result.bitField0_ = bitField0_;
      onBuilt();
      return result;
    }

    @Override
    public Builder mergeFrom(Message other) {
      if (other instanceof LvbIM_OnlineNumMessage) {
        return mergeFrom((LvbIM_OnlineNumMessage) other);
      }
      super.mergeFrom(other);
      return this;
    }

    public Builder mergeFrom(LvbIM_OnlineNumMessage other) {
      if (other == LvbIM_OnlineNumMessage.getDefaultInstance()) {
        return this;
      }
      if ((other.bitField0_ & 1) != 0) {
        channelID_ = other.channelID_;
        bitField0_ |= 1;
        onChanged();
      }
      if ((other.bitField0_ & 2) != 0) {
        num_ = other.num_;
        bitField0_ |= 2;
        onChanged();
      }
      mergeUnknownFields(other.getUnknownFields());
      return this;
    }

    @Override
    public final boolean isInitialized() {
      return buildPartial().isInitialized();
    }

    @Override
    public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
      LvbIM_OnlineNumMessage parsedMessage = null;
      try {
        parsedMessage = LvbIM_OnlineNumMessage.PARSER.parsePartialFrom(input, extensionRegistry);
      } catch (InvalidProtocolBufferException e) {
        parsedMessage = (LvbIM_OnlineNumMessage) e.getUnfinishedMessage();
        throw e;
      } finally {
        if (parsedMessage != null) {
          mergeFrom(parsedMessage);
        }
      }
      return this;
    }
  }
}

/** The getters of LvbIM_OnlineNumMessage (the message and its builder's view). */
public interface LvbIM_OnlineNumMessageOrBuilder extends MessageOrBuilder {
  int getChannelID();
  int getNum();
  boolean hasChannelID();
  boolean hasNum();
}

/**
 * Message with two string fields, user ID (field 1) and content (field 2), plus an int content
 * type (field 3). All three must be present for isInitialized to pass.
 */
public static final class LvbIM_PrivateMessage
  extends GeneratedMessage
  implements LvbIM_PrivateMessageOrBuilder
{
  public static final int CONTENTTYPE_FIELD_NUMBER = 3;
  public static final int CONTENT_FIELD_NUMBER = 2;
  public static final int INTEGRATEDSYSUSERID_FIELD_NUMBER = 1;
  private static final long serialVersionUID = 0L;
  public static Parser<LvbIM_PrivateMessage> PARSER = new AbstractParser<LvbIM_PrivateMessage>() {
  {
    // Never executed; only references Hack.class
    if (Boolean.FALSE)
    {
      System.out.println(Hack.class);
    }
  }


  public LvbIM_PrivateMessage parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
  {
    return new LvbIM_PrivateMessage(input, extensionRegistry, null);
  }
};
  private static final LvbIM_PrivateMessage defaultInstance = new LvbIM_PrivateMessage(true);
  private byte memoizedIsInitialized = -1;
  private int memoizedSerializedSize = -1;
  /**
   * Presence bits: 0x1 user ID, 0x2 content, 0x4 content type.
   */
  int bitField0_;
  /**
   * Holds either a String or a ByteString. The getters convert between the two on demand and store
   * the converted form back in place.
   */
  Object content_;
  int contentType_;
  Object integratedSysUserID_;
  private final UnknownFieldSet unknownFields;

  static
  {
    defaultInstance.initFields();
  }

  LvbIM_PrivateMessage(GeneratedMessage.Builder<?> builder, Void marker)
  {
    this(builder);
    // Never executed; only references Hack.class
    if (Boolean.FALSE)
    {
      System.out.println(Hack.class);
    }
  }

  LvbIM_PrivateMessage(CodedInputStream input, ExtensionRegistryLite extensionRegistry, Void marker)
  {
    this(input, extensionRegistry);
    if (Boolean.FALSE)
    {
      System.out.println(Hack.class);
    }
  }

  private LvbIM_PrivateMessage(GeneratedMessage.Builder<?> builder)
  {
    super(builder);
    this.unknownFields = builder.getUnknownFields();
    if (Boolean.FALSE)
    {
      System.out.println(Hack.class);
    }
  }

  private LvbIM_PrivateMessage(boolean noInit)
  {
    this.unknownFields = UnknownFieldSet.getDefaultInstance();
    if (Boolean.FALSE)
    {
      System.out.println(Hack.class);
    }
  }

  private LvbIM_PrivateMessage(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
  {
    try
    {
      initFields();
      UnknownFieldSet.Builder unknownFieldsBuilder = UnknownFieldSet.newBuilder();
      int done = 0;
      while (done == 0)
      {
        try
        {
          try
          {
            if (false)
            {
              throw (InvalidProtocolBufferException) null;
            }
            int tag = input.readTag();
            switch (tag)
            {
              case 0:
                done = 1;
                continue;
              // Tag 10 is field 1 with wire type 2 (length-delimited): (1 << 3) | 2 = 10. Raw
              // bytes are kept, and UTF-8 decoding waits until the String getter is called.
              case 10:
                {
                  ByteString bytes = input.readBytes();
                  this.bitField0_ |= 1;
                  this.integratedSysUserID_ = bytes;
                  continue;
                }
              // Tag 18 is field 2, length-delimited: (2 << 3) | 2 = 18.
              case 18:
                {
                  ByteString bytes = input.readBytes();
                  this.bitField0_ |= 2;
                  this.content_ = bytes;
                  continue;
                }
              // Tag 24 is field 3, varint: (3 << 3) | 0 = 24.
              case 24:
                this.bitField0_ |= 4;
                this.contentType_ = input.readInt32();
                continue;
              default:
                if (!parseUnknownField(input, unknownFieldsBuilder, extensionRegistry, tag))
                {
                  done = 1;
                }
                continue;
            }
          }
          catch (InvalidProtocolBufferException e)
          {
            throw e.setUnfinishedMessage(this);
          }
          catch (IOException e)
          {
            throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
          }
        }
        catch (Throwable e)
        {
          // Unknown fields read so far are stored even on failure, so the unfinished message
          // attached to the exception carries them.
          this.unknownFields = unknownFieldsBuilder.build();
          makeExtensionsImmutable();
          throw e;
        }
      }
      this.unknownFields = unknownFieldsBuilder.build();
      makeExtensionsImmutable();
      if (Boolean.FALSE)
      {
        System.out.println(Hack.class);
      }
    }
    catch (Throwable thrown)
    {
      throw rethrowUnchecked(thrown);
    }
  }

  public static final Descriptors.Descriptor getDescriptor()
  {
    return NewProtoEntity.internal_static_LvbIM_PrivateMessage_descriptor;
  }

  public static LvbIM_PrivateMessage getDefaultInstance()
  {
    return defaultInstance;
  }

  private void initFields()
  {
    // Empty strings stay in place for any field missing from the input, and that field's presence
    // bit stays clear.
    this.integratedSysUserID_ = "";
    this.content_ = "";
    this.contentType_ = 0;
  }

  public static LvbIM_PrivateMessage.Builder newBuilder()
  {
    return LvbIM_PrivateMessage.Builder.create();
  }

  public static LvbIM_PrivateMessage.Builder newBuilder(LvbIM_PrivateMessage prototype)
  {
    return newBuilder().mergeFrom(prototype);
  }

  public static LvbIM_PrivateMessage parseDelimitedFrom(InputStream input)
    throws InvalidProtocolBufferException
  {
    return PARSER.parseDelimitedFrom(input);
  }

  public static LvbIM_PrivateMessage parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
    throws InvalidProtocolBufferException
  {
    return PARSER.parseDelimitedFrom(input, extensionRegistry);
  }

  public static LvbIM_PrivateMessage parseFrom(ByteString data) throws InvalidProtocolBufferException
  {
    return PARSER.parseFrom(data);
  }

  public static LvbIM_PrivateMessage parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException
  {
    return PARSER.parseFrom(data, extensionRegistry);
  }

  public static LvbIM_PrivateMessage parseFrom(CodedInputStream input) throws InvalidProtocolBufferException
  {
    return PARSER.parseFrom(input);
  }

  public static LvbIM_PrivateMessage parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException
  {
    return PARSER.parseFrom(input, extensionRegistry);
  }

  public static LvbIM_PrivateMessage parseFrom(InputStream input)
    throws InvalidProtocolBufferException
  {
    return PARSER.parseFrom(input);
  }

  public static LvbIM_PrivateMessage parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
    throws InvalidProtocolBufferException
  {
    return PARSER.parseFrom(input, extensionRegistry);
  }

  public static LvbIM_PrivateMessage parseFrom(byte[] data) throws InvalidProtocolBufferException
  {
    return PARSER.parseFrom(data);
  }

  public static LvbIM_PrivateMessage parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException
  {
    return PARSER.parseFrom(data, extensionRegistry);
  }

  @Override
  public LvbIM_PrivateMessage getDefaultInstanceForType()
  {
    return defaultInstance;
  }

  @Override
  public String getContent()
  {
    Object ref = this.content_;
    if ((ref instanceof String))
      return (String)ref;
    ByteString bytes = (ByteString)ref;
    String str = bytes.toStringUtf8();
    // The decoded String is cached only when the bytes are valid UTF-8. Otherwise every call
    // decodes again and the original bytes are kept for getContentBytes.
    if (bytes.isValidUtf8())
      this.content_ = str;
    return str;
  }

  @Override
  public ByteString getContentBytes()
  {
    Object ref = this.content_;
    if ((ref instanceof String))
    {
      // Encodes once and caches the ByteString, so later size and write calls reuse it.
      ByteString bytes = ByteString.copyFromUtf8((String)ref);
      this.content_ = bytes;
      return bytes;
    }
    return (ByteString)ref;
  }

  @Override
  public int getContentType()
  {
    return this.contentType_;
  }

  @Override
  public String getIntegratedSysUserID()
  {
    Object ref = this.integratedSysUserID_;
    if ((ref instanceof String))
      return (String)ref;
    ByteString bytes = (ByteString)ref;
    String str = bytes.toStringUtf8();
    // Same rule as getContent: the String is cached only for valid UTF-8, otherwise the raw bytes
    // are kept.
    if (bytes.isValidUtf8())
      this.integratedSysUserID_ = str;
    return str;
  }

  @Override
  public ByteString getIntegratedSysUserIDBytes()
  {
    Object ref = this.integratedSysUserID_;
    if ((ref instanceof String))
    {
      ByteString bytes = ByteString.copyFromUtf8((String)ref);
      this.integratedSysUserID_ = bytes;
      return bytes;
    }
    return (ByteString)ref;
  }

  @Override
  public Parser<LvbIM_PrivateMessage> getParserForType()
  {
    return PARSER;
  }

  @Override
  public int getSerializedSize()
  {
    int i = this.memoizedSerializedSize;
    if (i != -1)
      return i;
    int j = 0;
    // Strings are measured through their byte form. This also caches the encoding that writeTo
    // uses later.
    if ((0x1 & this.bitField0_) == 1)
      j = 0 + CodedOutputStream.computeBytesSize(1, getIntegratedSysUserIDBytes());
    if ((0x2 & this.bitField0_) == 2)
      j += CodedOutputStream.computeBytesSize(2, getContentBytes());
    if ((0x4 & this.bitField0_) == 4)
      j += CodedOutputStream.computeInt32Size(3, this.contentType_);
    int k = j + getUnknownFields().getSerializedSize();
    this.memoizedSerializedSize = k;
    return k;
  }

  @Override
  public final UnknownFieldSet getUnknownFields()
  {
    return this.unknownFields;
  }

  @Override
  public boolean hasContent()
  {
    return (0x2 & this.bitField0_) == 2;
  }

  @Override
  public boolean hasContentType()
  {
    return (0x4 & this.bitField0_) == 4;
  }

  @Override
  public boolean hasIntegratedSysUserID()
  {
    return (0x1 & this.bitField0_) == 1;
  }

  @Override
  protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable()
  {
    return NewProtoEntity.internal_static_LvbIM_PrivateMessage_fieldAccessorTable.ensureFieldAccessorsInitialized(LvbIM_PrivateMessage.class, LvbIM_PrivateMessage.Builder.class);
  }

  @Override
  public final boolean isInitialized()
  {
    // Memoized, so the three presence checks run at most once per instance.
    byte b = this.memoizedIsInitialized;
    if (b == 1)
      return true;
    if (b == 0)
      return false;
    if (!hasIntegratedSysUserID())
    {
      this.memoizedIsInitialized = 0;
      return false;
    }
    if (!hasContent())
    {
      this.memoizedIsInitialized = 0;
      return false;
    }
    if (!hasContentType())
    {
      this.memoizedIsInitialized = 0;
      return false;
    }
    this.memoizedIsInitialized = 1;
    return true;
  }

  @Override
  public LvbIM_PrivateMessage.Builder newBuilderForType()
  {
    return newBuilder();
  }

  @Override
  public LvbIM_PrivateMessage.Builder toBuilder()
  {
    return newBuilder(this);
  }

  @Override
  protected LvbIM_PrivateMessage.Builder newBuilderForType(GeneratedMessage.BuilderParent parent)
  {
    LvbIM_PrivateMessage.Builder builder = new LvbIM_PrivateMessage.Builder(parent, null);
    return builder;
  }

  @Override
  protected Object writeReplace() throws ObjectStreamException
  {
    return super.writeReplace();
  }

  @Override
  public void writeTo(CodedOutputStream output)
    throws IOException
  {
    // Computing the size first caches the byte form of both strings, so the writes below reuse
    // them.
    getSerializedSize();
    if ((0x1 & this.bitField0_) == 1)
      output.writeBytes(1, getIntegratedSysUserIDBytes());
    if ((0x2 & this.bitField0_) == 2)
      output.writeBytes(2, getContentBytes());
    if ((0x4 & this.bitField0_) == 4)
      output.writeInt32(3, this.contentType_);
    getUnknownFields().writeTo(output);
  }

  // Rethrows any throwable without declaring it
  private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T
  {
    throw (T) thrown;
  }

  /**
   * Builder of LvbIM_PrivateMessage: holds the fields to set and their presence bits, which buildPartial
   * hands to a new message.
   */
  public static final class Builder extends GeneratedMessage.Builder<Builder> {
    private int bitField0_;
    private Object content_ = "";
    private int contentType_;
    private Object integratedSysUserID_ = "";

    private Builder() {
    }

    Builder(GeneratedMessage.BuilderParent parent, Void ignored) {
      super(parent);
    }

    static Builder create() {
      return new Builder();
    }

    @Override
    protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
      return NewProtoEntity.internal_static_LvbIM_PrivateMessage_fieldAccessorTable.ensureFieldAccessorsInitialized(LvbIM_PrivateMessage.class, Builder.class);
    }

    @Override
    public Descriptors.Descriptor getDescriptorForType() {
      return NewProtoEntity.internal_static_LvbIM_PrivateMessage_descriptor;
    }

    @Override
    public LvbIM_PrivateMessage getDefaultInstanceForType() {
      return LvbIM_PrivateMessage.getDefaultInstance();
    }

    @Override
    public Builder clear() {
      super.clear();
      content_ = "";
      contentType_ = 0;
      integratedSysUserID_ = "";
      bitField0_ = 0;
      return this;
    }

    @Override
    public Builder clone() {
      return create().mergeFrom(buildPartial());
    }

    @Override
    public LvbIM_PrivateMessage build() {
      LvbIM_PrivateMessage result = buildPartial();
      if (!result.isInitialized()) {
        throw newUninitializedMessageException(result);
      }
      return result;
    }

    @Override
    public LvbIM_PrivateMessage buildPartial() {
      LvbIM_PrivateMessage result = new LvbIM_PrivateMessage(this, null);
      result.content_ = content_;
      result.contentType_ = contentType_;
      result.integratedSysUserID_ = integratedSysUserID_;
      onBuilt();
      return result;
    }

    @Override
    public Builder mergeFrom(Message other) {
      if (other instanceof LvbIM_PrivateMessage) {
        return mergeFrom((LvbIM_PrivateMessage) other);
      }
      super.mergeFrom(other);
      return this;
    }

    public Builder mergeFrom(LvbIM_PrivateMessage other) {
      if (other == LvbIM_PrivateMessage.getDefaultInstance()) {
        return this;
      }
      mergeUnknownFields(other.getUnknownFields());
      return this;
    }

    @Override
    public final boolean isInitialized() {
      return buildPartial().isInitialized();
    }

    @Override
    public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
      LvbIM_PrivateMessage parsedMessage = null;
      try {
        parsedMessage = LvbIM_PrivateMessage.PARSER.parsePartialFrom(input, extensionRegistry);
      } catch (InvalidProtocolBufferException e) {
        parsedMessage = (LvbIM_PrivateMessage) e.getUnfinishedMessage();
        throw e;
      } finally {
        if (parsedMessage != null) {
          mergeFrom(parsedMessage);
        }
      }
      return this;
    }
  }
}

/** The getters of LvbIM_PrivateMessage (the message and its builder's view). */
public interface LvbIM_PrivateMessageOrBuilder extends MessageOrBuilder {
  String getContent();
  ByteString getContentBytes();
  int getContentType();
  String getIntegratedSysUserID();
  ByteString getIntegratedSysUserIDBytes();
  boolean hasContent();
  boolean hasContentType();
  boolean hasIntegratedSysUserID();
}

/**
 * 二人会话打包上报消息信息
 *
 * Protobuf type {@code LvbIM_PrivateMessageBag}
 */
public static final class LvbIM_PrivateMessageBag extends
        GeneratedMessage implements
        // @@protoc_insertion_point(message_implements:LvbIM_PrivateMessageBag)
        LvbIM_PrivateMessageBagOrBuilder {
    /**
     * Package-private entry used by the builder. The accessMarker argument only selects this
     * signature and is never read.
     */
    LvbIM_PrivateMessageBag(GeneratedMessage.Builder builder, Void accessMarker) {
        this(builder);
        // Boolean.FALSE unboxes to false, so this block never runs. It only leaves a reference to
        // Hack in the class.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    LvbIM_PrivateMessageBag(CodedInputStream input, ExtensionRegistryLite extensionRegistry,
                                           Void accessMarker) {
        this(input, extensionRegistry);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    // Use LvbIM_PrivateMessageBag.newBuilder() to construct.
    private LvbIM_PrivateMessageBag(GeneratedMessage.Builder<?> builder) {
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
    private LvbIM_PrivateMessageBag(boolean noInit) {
        // In both memo fields, -1 means not yet computed.
        this.memoizedIsInitialized = -1;
        this.memoizedSerializedSize = -1;
        this.unknownFields = UnknownFieldSet.getDefaultInstance();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    private static final LvbIM_PrivateMessageBag defaultInstance;

    public static LvbIM_PrivateMessageBag getDefaultInstance() {
        return defaultInstance;
    }

    @Override
    public LvbIM_PrivateMessageBag getDefaultInstanceForType() {
        return defaultInstance;
    }

    private final UnknownFieldSet unknownFields;

    @Override
    public final UnknownFieldSet getUnknownFields() {
        return this.unknownFields;
    }

    private LvbIM_PrivateMessageBag(CodedInputStream input,
                                                   ExtensionRegistryLite extensionRegistry) {
        // Starts commMessages_ as the shared empty list, so a message with no field-1 entries
        // never holds null.
        initFields();
        // Bit 0x1 records that commMessages_ now points to a fresh ArrayList, so later entries
        // append to that same list instead of replacing it.
        int mutable_bitField0_ = 0;
        UnknownFieldSet.Builder unknownFields = UnknownFieldSet
                .newBuilder();
        try {
            boolean done = false;
            while (!done) {
                int tag = input.readTag();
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
                            commMessages_ = new ArrayList<LvbIM_PrivateMessageBag.LvbIM_CommMessage>();
                            mutable_bitField0_ |= 0x00000001;
                        }
                        commMessages_
                                .add(input
                                        .readMessage(
                                                LvbIM_PrivateMessageBag.LvbIM_CommMessage.PARSER,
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
            this.unknownFields = unknownFields.build();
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
                .ensureFieldAccessorsInitialized(LvbIM_PrivateMessageBag.class,
                        LvbIM_PrivateMessageBag.Builder.class);
    }

    /**
     * Public and non-final. Every parseFrom overload below goes through this field.
     */
    public static Parser<LvbIM_PrivateMessageBag> PARSER = new AbstractParser<LvbIM_PrivateMessageBag>() {
  {
    // Never executed; only references Hack.class
    if (Boolean.FALSE)
    {
      System.out.println(Hack.class);
    }
  }


  public LvbIM_PrivateMessageBag parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
  {
    return new LvbIM_PrivateMessageBag(input, extensionRegistry, null);
  }
};

    @Override
    public Parser<LvbIM_PrivateMessageBag> getParserForType() {
        return PARSER;
    }

    public static final int COMMMESSAGES_FIELD_NUMBER = 1;
    List<LvbIM_PrivateMessageBag.LvbIM_CommMessage> commMessages_;

	/**
     * <code>repeated .LvbIM_PrivateMessageBag.LvbIM_CommMessage commMessages = 1;</code>
     *
     * <pre>
     * 消息列表
     * </pre>
     */
    public List<LvbIM_PrivateMessageBag.LvbIM_CommMessage> getCommMessagesList() {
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
    public List<? extends LvbIM_PrivateMessageBag.LvbIM_CommMessageOrBuilder> getCommMessagesOrBuilderList() {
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
    public LvbIM_PrivateMessageBag.LvbIM_CommMessage getCommMessages(int index) {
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
    public LvbIM_PrivateMessageBag.LvbIM_CommMessageOrBuilder getCommMessagesOrBuilder(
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
            output.writeMessage(1, commMessages_.get(i));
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
            size += CodedOutputStream.computeMessageSize(1, commMessages_.get(i));
        }
        size += getUnknownFields().getSerializedSize();
        memoizedSerializedSize = size;
        return size;
    }

    private static final long serialVersionUID = 0L;

    @Override
    protected Object writeReplace() throws ObjectStreamException {
        return super.writeReplace();
    }

    public static LvbIM_PrivateMessageBag parseFrom(
            com.google.protobuf.ByteString data) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static LvbIM_PrivateMessageBag parseFrom(
            com.google.protobuf.ByteString data,
            ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static LvbIM_PrivateMessageBag parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static LvbIM_PrivateMessageBag parseFrom(byte[] data,
                                                                   ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static LvbIM_PrivateMessageBag parseFrom(InputStream input)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(input);
    }

    public static LvbIM_PrivateMessageBag parseFrom(InputStream input,
                                                                     ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(input, extensionRegistry);
    }

    public static LvbIM_PrivateMessageBag parseDelimitedFrom(InputStream input)
            throws InvalidProtocolBufferException {
        return PARSER.parseDelimitedFrom(input);
    }

    public static LvbIM_PrivateMessageBag parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseDelimitedFrom(input, extensionRegistry);
    }

    public static LvbIM_PrivateMessageBag parseFrom(CodedInputStream input) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(input);
    }

    public static LvbIM_PrivateMessageBag parseFrom(CodedInputStream input,
                                                                     ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(input, extensionRegistry);
    }

    public static LvbIM_PrivateMessageBag.Builder newBuilder() {
        return LvbIM_PrivateMessageBag.Builder.create();
    }

    @Override
    public LvbIM_PrivateMessageBag.Builder newBuilderForType() {
        return newBuilder();
    }

    public static LvbIM_PrivateMessageBag.Builder newBuilder(
            LvbIM_PrivateMessageBag prototype) {
        // Starts from an empty builder and merges prototype into it.
        return newBuilder().mergeFrom(prototype);
    }

    public Message.Builder toBuilder() {
        // Returns a builder pre-filled from this message, typed as Message.Builder. toBagBuilder
        // returns the concrete builder type.
        return toBagBuilder();
    }

    public LvbIM_PrivateMessageBag.Builder toBagBuilder() {
        return newBuilder(this);
    }

    @Override
    protected LvbIM_PrivateMessageBag.Builder newBuilderForType(
            GeneratedMessage.BuilderParent parent) {
        // The null argument fills the access-marker parameter.
        LvbIM_PrivateMessageBag.Builder builder = new LvbIM_PrivateMessageBag.Builder(parent, null);
        return builder;
    }

    static {
        // Built with the noInit constructor, after which initFields sets the empty list.
        // getDefaultInstance returns this same object on every call.
        defaultInstance = new LvbIM_PrivateMessageBag(true);
        defaultInstance.initFields();
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // @@protoc_insertion_point(class_scope:LvbIM_PrivateMessageBag)

  /**
   * Builder of LvbIM_PrivateMessageBag: holds the fields to set and their presence bits, which buildPartial
   * hands to a new message.
   */
  public static final class Builder extends GeneratedMessage.Builder<Builder> {
    private int bitField0_;
    private List<LvbIM_PrivateMessageBag.LvbIM_CommMessage> commMessages_ = java.util.Collections.emptyList();

    private Builder() {
    }

    Builder(GeneratedMessage.BuilderParent parent, Void ignored) {
      super(parent);
    }

    static Builder create() {
      return new Builder();
    }

    @Override
    protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
      return NewProtoEntity.internal_static_LvbIM_PrivateMessageBag_fieldAccessorTable.ensureFieldAccessorsInitialized(LvbIM_PrivateMessageBag.class, Builder.class);
    }

    @Override
    public Descriptors.Descriptor getDescriptorForType() {
      return NewProtoEntity.internal_static_LvbIM_PrivateMessageBag_descriptor;
    }

    @Override
    public LvbIM_PrivateMessageBag getDefaultInstanceForType() {
      return LvbIM_PrivateMessageBag.getDefaultInstance();
    }

    @Override
    public Builder clear() {
      super.clear();
      commMessages_ = java.util.Collections.emptyList();
      bitField0_ = 0;
      return this;
    }

    @Override
    public Builder clone() {
      return create().mergeFrom(buildPartial());
    }

    @Override
    public LvbIM_PrivateMessageBag build() {
      LvbIM_PrivateMessageBag result = buildPartial();
      if (!result.isInitialized()) {
        throw newUninitializedMessageException(result);
      }
      return result;
    }

    @Override
    public LvbIM_PrivateMessageBag buildPartial() {
      LvbIM_PrivateMessageBag result = new LvbIM_PrivateMessageBag(this, null);
      result.commMessages_ = java.util.Collections.unmodifiableList(new java.util.ArrayList<>(commMessages_));
      onBuilt();
      return result;
    }

    @Override
    public Builder mergeFrom(Message other) {
      if (other instanceof LvbIM_PrivateMessageBag) {
        return mergeFrom((LvbIM_PrivateMessageBag) other);
      }
      super.mergeFrom(other);
      return this;
    }

    public Builder mergeFrom(LvbIM_PrivateMessageBag other) {
      if (other == LvbIM_PrivateMessageBag.getDefaultInstance()) {
        return this;
      }
      if (!other.commMessages_.isEmpty()) {
        java.util.List<LvbIM_PrivateMessageBag.LvbIM_CommMessage> merged = new java.util.ArrayList<>(commMessages_);
        merged.addAll(other.commMessages_);
        commMessages_ = merged;
        onChanged();
      }
      mergeUnknownFields(other.getUnknownFields());
      return this;
    }

    @Override
    public final boolean isInitialized() {
      return buildPartial().isInitialized();
    }

    @Override
    public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
      LvbIM_PrivateMessageBag parsedMessage = null;
      try {
        parsedMessage = LvbIM_PrivateMessageBag.PARSER.parsePartialFrom(input, extensionRegistry);
      } catch (InvalidProtocolBufferException e) {
        parsedMessage = (LvbIM_PrivateMessageBag) e.getUnfinishedMessage();
        throw e;
      } finally {
        if (parsedMessage != null) {
          mergeFrom(parsedMessage);
        }
      }
      return this;
    }

    public Builder addCommMessages(LvbIM_PrivateMessageBag.LvbIM_CommMessage value) {
      java.util.List<LvbIM_PrivateMessageBag.LvbIM_CommMessage> list = new java.util.ArrayList<>(commMessages_);
      list.add(value);
      commMessages_ = list;
      onChanged();
      return this;
    }
  }

public static final class LvbIM_CommMessage extends GeneratedMessage implements LvbIM_CommMessageOrBuilder
{
    private static final LvbIM_CommMessage defaultInstance = new LvbIM_CommMessage(true);
    public static Parser<LvbIM_CommMessage> PARSER = new AbstractParser<LvbIM_CommMessage>() {
  {
    // Never executed; only references Hack.class
    if (Boolean.FALSE)
    {
      System.out.println(Hack.class);
    }
  }


  public LvbIM_PrivateMessageBag.LvbIM_CommMessage parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException
  {
    return new LvbIM_PrivateMessageBag.LvbIM_CommMessage(input, extensionRegistry, null);
  }
};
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
    LvbIM_UserInfo sender_;
    int sendDateTime_;
    private final UnknownFieldSet unknownFields;
    private byte memoizedIsInitialized;
    private int memoizedSerializedSize;


    LvbIM_CommMessage(GeneratedMessage.Builder builder, Void unused) {
        this(builder);

        if(Boolean.FALSE) {
            // Boolean.FALSE unboxes to false, so this never prints; it only keeps a reference to
            // Hack in the constructor body. The same pattern repeats in every constructor.
            System.out.println(Hack.class);
        }

    }

    LvbIM_CommMessage(CodedInputStream input, ExtensionRegistryLite extensionRegistry, Void unused) throws InvalidProtocolBufferException {
        this(input, extensionRegistry);

        if(Boolean.FALSE) {
            System.out.println(Hack.class);
        }

    }

    private LvbIM_CommMessage(GeneratedMessage.Builder<?> builder) {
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
    private LvbIM_CommMessage(boolean noInit) {
        this.memoizedIsInitialized = -1;
        this.memoizedSerializedSize = -1;
        this.unknownFields = UnknownFieldSet.getDefaultInstance();
        if(Boolean.FALSE) {
            System.out.println(Hack.class);
        }

    }

    public static LvbIM_CommMessage getDefaultInstance() {
        return defaultInstance;
    }

    public LvbIM_CommMessage getDefaultInstanceForType() {
        return defaultInstance;
    }

    public final UnknownFieldSet getUnknownFields() {
        return this.unknownFields;
    }

    private LvbIM_CommMessage(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        this.memoizedIsInitialized = -1;
        this.memoizedSerializedSize = -1;
        // Defaults go in first, so any field absent from the input keeps its initFields value, and
        // its has-bit stays clear.
        this.initFields();
        UnknownFieldSet.Builder unknownFieldsBuilder = UnknownFieldSet.newBuilder();
        boolean done = false;

        try {
            while(!done) {
                // Each tag is (field number << 3) | wire type. For example, 8 = 1<<3|0 (msgID,
                // varint), 18 = 2<<3|2 (content, length-delimited) and 34 = 4<<3|2 (sender,
                // embedded message). Tag 0 means end of input.
                int tag = input.readTag();
                ByteString contentBytes;
                switch(tag) {
                case 0:
                    done = true;
                    break;
                case 8:
                    this.bitField0_ |= 1;
                    this.msgID_ = input.readInt64();
                    break;
                case 18:
                    contentBytes = input.readBytes();
                    this.bitField0_ |= 2;
                    // The raw bytes are kept undecoded; getContent converts them to a String only
                    // when it is first called.
                    this.content_ = contentBytes;
                    break;
                case 24:
                    this.bitField0_ |= 4;
                    this.contentType_ = input.readInt32();
                    break;
                case 34:
                    LvbIM_UserInfo.Builder senderBuilder = null;
                    // If sender appears more than once, each later occurrence is merged into the
                    // earlier one rather than replacing it. The has-bit is set only after parsing,
                    // so the first occurrence skips the merge.
                    if((this.bitField0_ & 8) == 8) {
                        senderBuilder = this.sender_.toBuilder();
                    }

                    this.sender_ = input.readMessage(LvbIM_UserInfo.PARSER, extensionRegistry);
                    if(senderBuilder != null) {
                        senderBuilder.mergeFrom(this.sender_);
                        this.sender_ = senderBuilder.buildPartial();
                    }

                    this.bitField0_ |= 8;
                    break;
                case 40:
                    this.bitField0_ |= 16;
                    this.sendDateTime_ = input.readInt32();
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
            this.unknownFields = unknownFieldsBuilder.build();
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
        return NewProtoEntity.internal_static_LvbIM_PrivateMessageBag_LvbIM_CommMessage_fieldAccessorTable.ensureFieldAccessorsInitialized(LvbIM_CommMessage.class, LvbIM_CommMessage.Builder.class);
    }

    public Parser<LvbIM_CommMessage> getParserForType() {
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

    public LvbIM_UserInfo getSender() {
        return this.sender_;
    }

    public LvbIM_UserInfoOrBuilder getSenderOrBuilder() {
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
        this.sender_ = LvbIM_UserInfo.getDefaultInstance();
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
            output.writeInt64(1, this.msgID_);
        }

        if((this.bitField0_ & 2) == 2) {
            output.writeBytes(2, this.getContentBytes());
        }

        if((this.bitField0_ & 4) == 4) {
            output.writeInt32(3, this.contentType_);
        }

        if((this.bitField0_ & 8) == 8) {
            output.writeMessage(4, this.sender_);
        }

        if((this.bitField0_ & 16) == 16) {
            output.writeInt32(5, this.sendDateTime_);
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
                size += CodedOutputStream.computeInt64Size(1, this.msgID_);
            }

            if((this.bitField0_ & 2) == 2) {
                size += CodedOutputStream.computeBytesSize(2, this.getContentBytes());
            }

            if((this.bitField0_ & 4) == 4) {
                size += CodedOutputStream.computeInt32Size(3, this.contentType_);
            }

            if((this.bitField0_ & 8) == 8) {
                size += CodedOutputStream.computeMessageSize(4, this.sender_);
            }

            if((this.bitField0_ & 16) == 16) {
                size += CodedOutputStream.computeInt32Size(5, this.sendDateTime_);
            }

            size += this.getUnknownFields().getSerializedSize();
            this.memoizedSerializedSize = size;
            return size;
        }
    }

    protected Object writeReplace() throws ObjectStreamException {
        return super.writeReplace();
    }

    public static LvbIM_CommMessage parseFrom(ByteString data) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static LvbIM_CommMessage parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static LvbIM_CommMessage parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static LvbIM_CommMessage parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static LvbIM_CommMessage parseFrom(InputStream input) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(input);
    }

    public static LvbIM_CommMessage parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(input, extensionRegistry);
    }

    public static LvbIM_CommMessage parseDelimitedFrom(InputStream input) throws InvalidProtocolBufferException {
        return PARSER.parseDelimitedFrom(input);
    }

    public static LvbIM_CommMessage parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return PARSER.parseDelimitedFrom(input, extensionRegistry);
    }

    public static LvbIM_CommMessage parseFrom(CodedInputStream input) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(input);
    }

    public static LvbIM_CommMessage parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(input, extensionRegistry);
    }

    public static LvbIM_CommMessage.Builder newBuilder() {
        return LvbIM_CommMessage.Builder.create();
    }

    public LvbIM_CommMessage.Builder newBuilderForType() {
        return newBuilder();
    }

    public static LvbIM_CommMessage.Builder newBuilder(LvbIM_CommMessage prototype) {
        return newBuilder().mergeFrom(prototype);
    }

    public LvbIM_CommMessage.Builder toBuilder() {
        return newBuilder(this);
    }

    protected LvbIM_CommMessage.Builder newBuilderForType(GeneratedMessage.BuilderParent parent) {
        // The null matches the unused marker parameter of the Builder constructor.
        return new LvbIM_CommMessage.Builder(parent, null);
    }

    static {
        // Static initializers run in source order, so defaultInstance's fields are set here, after
        // it and PARSER have been created.
        defaultInstance.initFields();
    }

  /**
   * Builder of LvbIM_CommMessage: holds the fields to set and their presence bits, which buildPartial
   * hands to a new message.
   */
  public static final class Builder extends GeneratedMessage.Builder<Builder> {
    private int bitField0_;
    private Object content_ = "";
    private int contentType_;
    private long msgID_;
    private LvbIM_UserInfo sender_ = LvbIM_UserInfo.getDefaultInstance();
    private int sendDateTime_;

    private Builder() {
    }

    Builder(GeneratedMessage.BuilderParent parent, Void ignored) {
      super(parent);
    }

    static Builder create() {
      return new Builder();
    }

    @Override
    protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
      return NewProtoEntity.internal_static_LvbIM_PrivateMessageBag_LvbIM_CommMessage_fieldAccessorTable.ensureFieldAccessorsInitialized(LvbIM_CommMessage.class, Builder.class);
    }

    @Override
    public Descriptors.Descriptor getDescriptorForType() {
      return NewProtoEntity.internal_static_LvbIM_PrivateMessageBag_LvbIM_CommMessage_descriptor;
    }

    @Override
    public LvbIM_CommMessage getDefaultInstanceForType() {
      return LvbIM_CommMessage.getDefaultInstance();
    }

    @Override
    public Builder clear() {
      super.clear();
      content_ = "";
      contentType_ = 0;
      msgID_ = 0;
      sender_ = LvbIM_UserInfo.getDefaultInstance();
      sendDateTime_ = 0;
      bitField0_ = 0;
      return this;
    }

    @Override
    public Builder clone() {
      return create().mergeFrom(buildPartial());
    }

    @Override
    public LvbIM_CommMessage build() {
      LvbIM_CommMessage result = buildPartial();
      if (!result.isInitialized()) {
        throw newUninitializedMessageException(result);
      }
      return result;
    }

    @Override
    public LvbIM_CommMessage buildPartial() {
      LvbIM_CommMessage result = new LvbIM_CommMessage(this, null);
      result.content_ = content_;
      result.contentType_ = contentType_;
      result.msgID_ = msgID_;
      result.sender_ = sender_;
      result.sendDateTime_ = sendDateTime_;
      result.bitField0_ = bitField0_;
      onBuilt();
      return result;
    }

    @Override
    public Builder mergeFrom(Message other) {
      if (other instanceof LvbIM_CommMessage) {
        return mergeFrom((LvbIM_CommMessage) other);
      }
      super.mergeFrom(other);
      return this;
    }

    public Builder mergeFrom(LvbIM_CommMessage other) {
      if (other == LvbIM_CommMessage.getDefaultInstance()) {
        return this;
      }
      if ((other.bitField0_ & 2) != 0) {
        content_ = other.content_;
        bitField0_ |= 2;
        onChanged();
      }
      if ((other.bitField0_ & 4) != 0) {
        contentType_ = other.contentType_;
        bitField0_ |= 4;
        onChanged();
      }
      if ((other.bitField0_ & 1) != 0) {
        msgID_ = other.msgID_;
        bitField0_ |= 1;
        onChanged();
      }
      if ((other.bitField0_ & 8) != 0) {
        sender_ = (bitField0_ & 8) != 0 ? LvbIM_UserInfo.newBuilder(sender_).mergeFrom(other.sender_).buildPartial() : other.sender_;
        bitField0_ |= 8;
        onChanged();
      }
      if ((other.bitField0_ & 16) != 0) {
        sendDateTime_ = other.sendDateTime_;
        bitField0_ |= 16;
        onChanged();
      }
      mergeUnknownFields(other.getUnknownFields());
      return this;
    }

    @Override
    public final boolean isInitialized() {
      return buildPartial().isInitialized();
    }

    @Override
    public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
      LvbIM_CommMessage parsedMessage = null;
      try {
        parsedMessage = LvbIM_CommMessage.PARSER.parsePartialFrom(input, extensionRegistry);
      } catch (InvalidProtocolBufferException e) {
        parsedMessage = (LvbIM_CommMessage) e.getUnfinishedMessage();
        throw e;
      } finally {
        if (parsedMessage != null) {
          mergeFrom(parsedMessage);
        }
      }
      return this;
    }

    public Builder setContent(String value) {
      if (value == null) {
        throw new NullPointerException();
      }
      bitField0_ |= 2;
      content_ = value;
      onChanged();
      return this;
    }

    public Builder setContentType(int value) {
      bitField0_ |= 4;
      contentType_ = value;
      onChanged();
      return this;
    }

    public Builder setMsgID(long value) {
      bitField0_ |= 1;
      msgID_ = value;
      onChanged();
      return this;
    }

    public Builder setSender(LvbIM_UserInfo value) {
      if (value == null) {
        throw new NullPointerException();
      }
      bitField0_ |= 8;
      sender_ = value;
      onChanged();
      return this;
    }

    public Builder setSendDateTime(int value) {
      bitField0_ |= 16;
      sendDateTime_ = value;
      onChanged();
      return this;
    }
  }
}

/** The getters of LvbIM_CommMessage (the message and its builder's view). */
public interface LvbIM_CommMessageOrBuilder extends MessageOrBuilder {
  boolean hasMsgID();
  long getMsgID();
  boolean hasContent();
  String getContent();
  ByteString getContentBytes();
  boolean hasContentType();
  int getContentType();
  boolean hasSender();
  LvbIM_UserInfo getSender();
  LvbIM_UserInfoOrBuilder getSenderOrBuilder();
  boolean hasSendDateTime();
  int getSendDateTime();
}
}

/** The getters of LvbIM_PrivateMessageBag (the message and its builder's view). */
public interface LvbIM_PrivateMessageBagOrBuilder extends MessageOrBuilder {
  List<LvbIM_PrivateMessageBag.LvbIM_CommMessage> getCommMessagesList();
  List<? extends LvbIM_PrivateMessageBag.LvbIM_CommMessageOrBuilder> getCommMessagesOrBuilderList();
  int getCommMessagesCount();
  LvbIM_PrivateMessageBag.LvbIM_CommMessage getCommMessages(int index);
  LvbIM_PrivateMessageBag.LvbIM_CommMessageOrBuilder getCommMessagesOrBuilder(int index);
}

/**
 * Message holding a list of long ids in field 1. Parsing accepts ids either one per tag or packed,
 * but writing always uses one tag per id.
 */
public static final class LvbIM_Receipt extends
        GeneratedMessage
        implements LvbIM_ReceiptOrBuilder {
    /**
     * Package-private entry used by the builder. The accessMarker argument is never read, and the
     * Boolean.FALSE block never runs.
     */
    LvbIM_Receipt(GeneratedMessage.Builder builder, Void accessMarker) {
        this(builder);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    LvbIM_Receipt(CodedInputStream input, ExtensionRegistryLite extensionRegistry,
                                 Void accessMarker) {
        this(input, extensionRegistry);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    // Use LvbIM_Receipt.newBuilder() to construct.
    private LvbIM_Receipt(GeneratedMessage.Builder<?> builder) {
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
    private LvbIM_Receipt(boolean noInit) {
        this.memoizedIsInitialized = -1;
        this.memoizedSerializedSize = -1;
        this.unknownFields = UnknownFieldSet.getDefaultInstance();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    private static final LvbIM_Receipt defaultInstance;

    public static LvbIM_Receipt getDefaultInstance() {
        return defaultInstance;
    }

    public LvbIM_Receipt getDefaultInstanceForType() {
        return defaultInstance;
    }

    private final UnknownFieldSet unknownFields;

    @Override
    public final UnknownFieldSet getUnknownFields() {
        return this.unknownFields;
    }

    private LvbIM_Receipt(CodedInputStream input,
                                          ExtensionRegistryLite extensionRegistry) {
        // Starts msgIDs_ as the shared empty list, so a receipt with no ids never holds null.
        initFields();
        // Bit 0x1 records that msgIDs_ is a fresh ArrayList. Both tag forms below append to that
        // one list.
        int mutable_bitField0_ = 0;
        UnknownFieldSet.Builder unknownFields = UnknownFieldSet
                .newBuilder();
        try {
            boolean done = false;
            while (!done) {
                int tag = input.readTag();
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
                        msgIDs_.add(input.readInt64());
                        break;
                    }
                    // Tag 10 is field 1 in packed form: (1 << 3) | 2, a length prefix followed by
                    // ids back to back. Because both forms feed msgIDs_, one stream may mix them.
                    case 10: {
                        int length = input.pushLimit(input
                                .readRawVarint32());
                        // The list is created only when the packed run is non-empty. An empty run
                        // leaves the shared empty list in place.
                        if (!((mutable_bitField0_ & 0x00000001) == 0x00000001)
                                && input.getBytesUntilLimit() > 0) {
                            msgIDs_ = new ArrayList<Long>();
                            mutable_bitField0_ |= 0x00000001;
                        }
                        // Reads ids until none remain in this run. The value saved in length is
                        // then passed back before the loop reads the next tag.
                        while (input.getBytesUntilLimit() > 0) {
                            msgIDs_.add(input.readInt64());
                        }
                        input.popLimit(length);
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
            this.unknownFields = unknownFields.build();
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
                .ensureFieldAccessorsInitialized(LvbIM_Receipt.class,
                        LvbIM_Receipt.Builder.class);
    }

    public static Parser<LvbIM_Receipt> PARSER = new AbstractParser<LvbIM_Receipt>() {
    {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Override called through AbstractParser. It delegates so that the typed parseReceipt can also
     * be called directly.
     */
    @Override
    public LvbIM_Receipt parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) {
        return parseReceipt(input,extensionRegistry);
    }
    public LvbIM_Receipt parseReceipt(CodedInputStream input, ExtensionRegistryLite extensionRegistry) {
        // All decoding happens in the message's stream constructor. null fills its access-marker
        // parameter.
        return new LvbIM_Receipt(input, extensionRegistry, null);
    }
};

    @Override
    public Parser<LvbIM_Receipt> getParserForType() {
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
            output.writeInt64(1, msgIDs_.get(i).longValue());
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
                dataSize += CodedOutputStream.computeInt64SizeNoTag(msgIDs_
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
    protected Object writeReplace() throws ObjectStreamException {
        return super.writeReplace();
    }

    public static LvbIM_Receipt parseFrom(
            com.google.protobuf.ByteString data) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static LvbIM_Receipt parseFrom(
            com.google.protobuf.ByteString data,
            ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static LvbIM_Receipt parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static LvbIM_Receipt parseFrom(byte[] data,
                                                                                               ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static LvbIM_Receipt parseFrom(InputStream input)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(input);
    }

    public static LvbIM_Receipt parseFrom(InputStream input,
                                                                                               ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(input, extensionRegistry);
    }

    public static LvbIM_Receipt parseDelimitedFrom(InputStream input)
            throws InvalidProtocolBufferException {
        return PARSER.parseDelimitedFrom(input);
    }

    public static LvbIM_Receipt parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseDelimitedFrom(input, extensionRegistry);
    }

    public static LvbIM_Receipt parseFrom(CodedInputStream input) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(input);
    }

    public static LvbIM_Receipt parseFrom(CodedInputStream input,
                                                                                               ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(input, extensionRegistry);
    }

    public static LvbIM_Receipt.Builder newBuilder() {
        return LvbIM_Receipt.Builder.create();
    }

    @Override
    public LvbIM_Receipt.Builder newBuilderForType() {
        return newBuilder();
    }

    public static LvbIM_Receipt.Builder newBuilder(
            LvbIM_Receipt prototype) {
        return newBuilder().mergeFrom(prototype);
    }

    public Message.Builder toBuilder() {
        // Returns a builder pre-filled from this message, typed as Message.Builder.
        // toReceiptBuilder returns the concrete builder type.
        return toReceiptBuilder();
    }

    public LvbIM_Receipt.Builder toReceiptBuilder() {
        return newBuilder(this);
    }

    @Override
    protected LvbIM_Receipt.Builder newBuilderForType(
            GeneratedMessage.BuilderParent parent) {
        LvbIM_Receipt.Builder builder = new LvbIM_Receipt.Builder(parent, null);
        return builder;
    }

    static {
        // Built with the noInit constructor, after which initFields sets the empty list.
        // getDefaultInstance returns this same object on every call.
        defaultInstance = new LvbIM_Receipt(true);
        defaultInstance.initFields();
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // @@protoc_insertion_point(class_scope:LvbIM_Receipt)

  /**
   * Builder of LvbIM_Receipt: holds the fields to set and their presence bits, which buildPartial
   * hands to a new message.
   */
  public static final class Builder extends GeneratedMessage.Builder<Builder> {
    private int bitField0_;
    private List<Long> msgIDs_ = java.util.Collections.emptyList();

    private Builder() {
    }

    Builder(GeneratedMessage.BuilderParent parent, Void ignored) {
      super(parent);
    }

    static Builder create() {
      return new Builder();
    }

    @Override
    protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
      return NewProtoEntity.internal_static_LvbIM_Receipt_fieldAccessorTable.ensureFieldAccessorsInitialized(LvbIM_Receipt.class, Builder.class);
    }

    @Override
    public Descriptors.Descriptor getDescriptorForType() {
      return NewProtoEntity.internal_static_LvbIM_Receipt_descriptor;
    }

    @Override
    public LvbIM_Receipt getDefaultInstanceForType() {
      return LvbIM_Receipt.getDefaultInstance();
    }

    @Override
    public Builder clear() {
      super.clear();
      msgIDs_ = java.util.Collections.emptyList();
      bitField0_ = 0;
      return this;
    }

    @Override
    public Builder clone() {
      return create().mergeFrom(buildPartial());
    }

    @Override
    public LvbIM_Receipt build() {
      LvbIM_Receipt result = buildPartial();
      if (!result.isInitialized()) {
        throw newUninitializedMessageException(result);
      }
      return result;
    }

    @Override
    public LvbIM_Receipt buildPartial() {
      LvbIM_Receipt result = new LvbIM_Receipt(this, null);
      result.msgIDs_ = java.util.Collections.unmodifiableList(new java.util.ArrayList<>(msgIDs_));
      onBuilt();
      return result;
    }

    @Override
    public Builder mergeFrom(Message other) {
      if (other instanceof LvbIM_Receipt) {
        return mergeFrom((LvbIM_Receipt) other);
      }
      super.mergeFrom(other);
      return this;
    }

    public Builder mergeFrom(LvbIM_Receipt other) {
      if (other == LvbIM_Receipt.getDefaultInstance()) {
        return this;
      }
      if (!other.msgIDs_.isEmpty()) {
        java.util.List<Long> merged = new java.util.ArrayList<>(msgIDs_);
        merged.addAll(other.msgIDs_);
        msgIDs_ = merged;
        onChanged();
      }
      mergeUnknownFields(other.getUnknownFields());
      return this;
    }

    @Override
    public final boolean isInitialized() {
      return buildPartial().isInitialized();
    }

    @Override
    public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
      LvbIM_Receipt parsedMessage = null;
      try {
        parsedMessage = LvbIM_Receipt.PARSER.parsePartialFrom(input, extensionRegistry);
      } catch (InvalidProtocolBufferException e) {
        parsedMessage = (LvbIM_Receipt) e.getUnfinishedMessage();
        throw e;
      } finally {
        if (parsedMessage != null) {
          mergeFrom(parsedMessage);
        }
      }
      return this;
    }

    public Builder addMsgIDs(Long value) {
      java.util.List<Long> list = new java.util.ArrayList<>(msgIDs_);
      list.add(value);
      msgIDs_ = list;
      onChanged();
      return this;
    }
  }
}

/** The getters of LvbIM_Receipt (the message and its builder's view). */
public interface LvbIM_ReceiptOrBuilder extends MessageOrBuilder {
  List<Long> getMsgIDsList();
  int getMsgIDsCount();
  long getMsgIDs(int index);
}

/**
 * Immutable message with two required fields. Bit 0x1 of bitField0_ marks resultCode as present
 * and bit 0x2 marks resultData, so a field that was never set stays distinguishable from its
 * default value.
 */
public static final class LvbIM_ServerFeedback
  extends GeneratedMessage
  implements LvbIM_ServerFeedbackOrBuilder
{
  public static final int RESULTCODE_FIELD_NUMBER = 1;
  public static final int RESULTDATA_FIELD_NUMBER = 2;
  private static final long serialVersionUID = 0L;
  public static Parser<LvbIM_ServerFeedback> PARSER = new AbstractParser<LvbIM_ServerFeedback>() {
    {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Override called through AbstractParser. It delegates so that the typed parseServerFeedback
     * can also be called directly.
     */
    @Override
    public LvbIM_ServerFeedback parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) {
        return parseServerFeedback(input,extensionRegistry);
    }
    public LvbIM_ServerFeedback parseServerFeedback(CodedInputStream input, ExtensionRegistryLite extensionRegistry) {
        // All decoding happens in the message's stream constructor. null fills its access-marker
        // parameter.
        return new LvbIM_ServerFeedback(input, extensionRegistry, null);
    }
};
  /**
   * This is created without initFields, so the static block below must run after this line before
   * the defaults are filled in.
   */
  private static final LvbIM_ServerFeedback defaultInstance = new LvbIM_ServerFeedback(true);
  /**
   * Memo caches: -1 means not yet computed. This is safe because the fields never change after
   * construction.
   */
  private byte memoizedIsInitialized = -1;
  private int memoizedSerializedSize = -1;
  private final UnknownFieldSet unknownFields;
  int bitField0_;
  int resultCode_;
  /**
   * Holds either a String or the raw ByteString, and the getters swap it lazily in place.
   */
  Object resultData_;
  
  static
  {
    defaultInstance.initFields();
  }
  
  LvbIM_ServerFeedback(GeneratedMessage.Builder builder, Void ignored)
  {
    this(builder);
    if (Boolean.FALSE) {
      System.out.println(Hack.class);
    }
  }
  
  LvbIM_ServerFeedback(CodedInputStream input, ExtensionRegistryLite extensionRegistry, Void ignored)
  {
    this(input, extensionRegistry);
    if (Boolean.FALSE) {
      System.out.println(Hack.class);
    }
  }
  
  /**
   * Parses wire tags until tag 0 (end of input) or until parseUnknownField returns false.
   * Unrecognised fields are kept so they are written back out unchanged.
   */
  private LvbIM_ServerFeedback(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
  {
    try
    {
      initFields();
      UnknownFieldSet.Builder unknownFieldsBuilder = UnknownFieldSet.newBuilder();
      boolean done = false;
      try
      {
        while (!done)
        {
          int tag = input.readTag();
          switch (tag)
          {
          case 0: 
            done = true;
            break;
          default: 
            if (!parseUnknownField(input, unknownFieldsBuilder, extensionRegistry, tag)) {
              done = true;
            }
            break;
          // Tag 8 is field 1 with the varint wire type (1 << 3 | 0).
          case 8: 
            bitField0_ |= 0x1;
            resultCode_ = input.readInt32();
            break;
          // Tag 18 is field 2 with the length-delimited wire type (2 << 3 | 2). The bytes are
          // stored undecoded, and UTF-8 decoding waits until getResultData.
          case 18: 
            ByteString bytes = input.readBytes();
            bitField0_ |= 0x2;
            resultData_ = bytes;
          }
        }
      }
      catch (InvalidProtocolBufferException e)
      {
        // The partly parsed message travels with the exception.
        throw e.setUnfinishedMessage(this);
      }
      catch (IOException e)
      {
        throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
      }
      finally
      {
        // This runs on failure too, so the unfinished message attached to the exception still has
        // its unknown fields set.
        unknownFields = unknownFieldsBuilder.build();
        makeExtensionsImmutable();
      }
      if (Boolean.FALSE) {
        System.out.println(Hack.class);
      }
    }
    catch (Throwable thrown)
    {
      // The constructor declares no checked exceptions, so InvalidProtocolBufferException is
      // rethrown unchecked.
      throw sneakyThrow(thrown);
    }
  }
  
  private LvbIM_ServerFeedback(GeneratedMessage.Builder<?> builder)
  {
    super(builder);
    unknownFields = builder.getUnknownFields();
    if (Boolean.FALSE) {
      System.out.println(Hack.class);
    }
  }
  
  private LvbIM_ServerFeedback(boolean noInit)
  {
    unknownFields = UnknownFieldSet.getDefaultInstance();
    if (Boolean.FALSE) {
      System.out.println(Hack.class);
    }
  }
  
  public static LvbIM_ServerFeedback getDefaultInstance()
  {
    return defaultInstance;
  }
  
  public static final Descriptors.Descriptor getDescriptor()
  {
    return NewProtoEntity.internal_static_LvbIM_ServerFeedback_descriptor;
  }
  
  private void initFields()
  {
    resultCode_ = 0;
    resultData_ = "";
  }
  
  public static LvbIM_ServerFeedback.Builder newBuilder()
  {
    return LvbIM_ServerFeedback.Builder.create();
  }
  
  public static LvbIM_ServerFeedback.Builder newBuilder(LvbIM_ServerFeedback feedback)
  {
    return newBuilder().mergeFrom(feedback);
  }
  
  public static LvbIM_ServerFeedback parseDelimitedFrom(InputStream input)
    throws InvalidProtocolBufferException
  {
    return PARSER.parseDelimitedFrom(input);
  }
  
  public static LvbIM_ServerFeedback parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
    throws InvalidProtocolBufferException
  {
    return PARSER.parseDelimitedFrom(input, extensionRegistry);
  }
  
  public static LvbIM_ServerFeedback parseFrom(ByteString data) throws InvalidProtocolBufferException
  {
    return PARSER.parseFrom(data);
  }
  
  public static LvbIM_ServerFeedback parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException
  {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  
  public static LvbIM_ServerFeedback parseFrom(CodedInputStream input) throws InvalidProtocolBufferException
  {
    return PARSER.parseFrom(input);
  }
  
  public static LvbIM_ServerFeedback parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException
  {
    return PARSER.parseFrom(input, extensionRegistry);
  }
  
  public static LvbIM_ServerFeedback parseFrom(InputStream input)
    throws InvalidProtocolBufferException
  {
    return PARSER.parseFrom(input);
  }
  
  public static LvbIM_ServerFeedback parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
    throws InvalidProtocolBufferException
  {
    return PARSER.parseFrom(input, extensionRegistry);
  }
  
  public static LvbIM_ServerFeedback parseFrom(byte[] data) throws InvalidProtocolBufferException
  {
    return PARSER.parseFrom(data);
  }
  
  public static LvbIM_ServerFeedback parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException
  {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  
  @Override
  public LvbIM_ServerFeedback getDefaultInstanceForType()
  {
    return defaultInstance;
  }
  
  @Override
  public Parser<LvbIM_ServerFeedback> getParserForType()
  {
    return PARSER;
  }
  
  @Override
  public int getResultCode()
  {
    return resultCode_;
  }
  
  /**
   * The decoded String is cached only when the bytes are valid UTF-8. Invalid bytes stay as they
   * are, so getResultDataBytes still returns the original input.
   */
  @Override
  public String getResultData()
  {
    Object ref = resultData_;
    String value;
    if ((ref instanceof String))
    {
      value = (String)ref;
    }
    else
    {
      ByteString bytes = (ByteString)ref;
      value = bytes.toStringUtf8();
      if (bytes.isValidUtf8()) {
        resultData_ = value;
      }
    }
    return value;
  }
  
  @Override
  public ByteString getResultDataBytes()
  {
    // A String is encoded once and then replaced by its bytes, so later sizing and writing skip
    // the re-encoding.
    Object ref = resultData_;
    ByteString bytes;
    if ((ref instanceof String))
    {
      bytes = ByteString.copyFromUtf8((String)ref);
      resultData_ = bytes;
    }
    else
    {
      bytes = (ByteString)ref;
    }
    return bytes;
  }
  
  /**
   * Only present fields count towards the size, and unknown fields are added on top. The result is
   * memoized because the message is immutable.
   */
  @Override
  public int getSerializedSize()
  {
    int size = memoizedSerializedSize;
    if (size == -1)
    {
      int i = 0;
      if ((bitField0_ & 0x1) == 1) {
        i = 0 + CodedOutputStream.computeInt32Size(1, resultCode_);
      }
      size = i;
      if ((bitField0_ & 0x2) == 2) {
        size = i + CodedOutputStream.computeBytesSize(2, getResultDataBytes());
      }
      size += getUnknownFields().getSerializedSize();
      memoizedSerializedSize = size;
    }
    return size;
  }
  
  @Override
  public final UnknownFieldSet getUnknownFields()
  {
    return unknownFields;
  }
  
  @Override
  public boolean hasResultCode()
  {
    return (bitField0_ & 0x1) == 1;
  }
  
  @Override
  public boolean hasResultData()
  {
    return (bitField0_ & 0x2) == 2;
  }
  
  @Override
  protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable()
  {
    return NewProtoEntity.internal_static_LvbIM_ServerFeedback_fieldAccessorTable.ensureFieldAccessorsInitialized(LvbIM_ServerFeedback.class, LvbIM_ServerFeedback.Builder.class);
  }
  
  /**
   * The message is false unless both required fields are present. The answer is cached as 1 or 0.
   */
  @Override
  public final boolean isInitialized()
  {
    byte initialized = memoizedIsInitialized;
    if (initialized == 1) {
      return true;
    }
    if (initialized == 0) {
      return false;
    }
    if (!hasResultCode())
    {
      memoizedIsInitialized = 0;
      return false;
    }
    if (!hasResultData())
    {
      memoizedIsInitialized = 0;
      return false;
    }
    memoizedIsInitialized = 1;
    return true;
  }
  
  @Override
  protected LvbIM_ServerFeedback.Builder newBuilderForType(GeneratedMessage.BuilderParent parent)
  {
    return new LvbIM_ServerFeedback.Builder(parent, null);
  }
  
  @Override
  public LvbIM_ServerFeedback.Builder newBuilderForType()
  {
    return newBuilder();
  }
  
  @Override
  public LvbIM_ServerFeedback.Builder toBuilder()
  {
    return newBuilder(this);
  }
  
  @Override
  public void writeTo(CodedOutputStream output)
    throws IOException
  {
    // Ensures the size is computed and memoized before any bytes are written.
    getSerializedSize();
    // Fields are written in field-number order, followed by any preserved unknown fields.
    if ((bitField0_ & 0x1) == 1) {
      output.writeInt32(1, resultCode_);
    }
    if ((bitField0_ & 0x2) == 2) {
      output.writeBytes(2, getResultDataBytes());
    }
    getUnknownFields().writeTo(output);
  }
  
  @Override
  protected Object writeReplace() throws ObjectStreamException
  {
    return super.writeReplace();
  }
  
  // Rethrows any throwable, checked ones included, without declaring it.
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown)
    throws T
  {
    throw (T) thrown;
  }

  /**
   * Builder of LvbIM_ServerFeedback: holds the fields to set and their presence bits, which buildPartial
   * hands to a new message.
   */
  public static final class Builder extends GeneratedMessage.Builder<Builder> {
    private int bitField0_;
    private int resultCode_;
    private Object resultData_ = "";

    private Builder() {
    }

    Builder(GeneratedMessage.BuilderParent parent, Void ignored) {
      super(parent);
    }

    static Builder create() {
      return new Builder();
    }

    @Override
    protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
      return NewProtoEntity.internal_static_LvbIM_ServerFeedback_fieldAccessorTable.ensureFieldAccessorsInitialized(LvbIM_ServerFeedback.class, Builder.class);
    }

    @Override
    public Descriptors.Descriptor getDescriptorForType() {
      return NewProtoEntity.internal_static_LvbIM_ServerFeedback_descriptor;
    }

    @Override
    public LvbIM_ServerFeedback getDefaultInstanceForType() {
      return LvbIM_ServerFeedback.getDefaultInstance();
    }

    @Override
    public Builder clear() {
      super.clear();
      resultCode_ = 0;
      resultData_ = "";
      bitField0_ = 0;
      return this;
    }

    @Override
    public Builder clone() {
      return create().mergeFrom(buildPartial());
    }

    @Override
    public LvbIM_ServerFeedback build() {
      LvbIM_ServerFeedback result = buildPartial();
      if (!result.isInitialized()) {
        throw newUninitializedMessageException(result);
      }
      return result;
    }

    @Override
    public LvbIM_ServerFeedback buildPartial() {
      LvbIM_ServerFeedback result = new LvbIM_ServerFeedback(this, null);
      result.resultCode_ = resultCode_;
      result.resultData_ = resultData_;
      result.bitField0_ = bitField0_;
      onBuilt();
      return result;
    }

    @Override
    public Builder mergeFrom(Message other) {
      if (other instanceof LvbIM_ServerFeedback) {
        return mergeFrom((LvbIM_ServerFeedback) other);
      }
      super.mergeFrom(other);
      return this;
    }

    public Builder mergeFrom(LvbIM_ServerFeedback other) {
      if (other == LvbIM_ServerFeedback.getDefaultInstance()) {
        return this;
      }
      if ((other.bitField0_ & 0x1) != 0) {
        resultCode_ = other.resultCode_;
        bitField0_ |= 0x1;
        onChanged();
      }
      if ((other.bitField0_ & 0x2) != 0) {
        resultData_ = other.resultData_;
        bitField0_ |= 0x2;
        onChanged();
      }
      mergeUnknownFields(other.getUnknownFields());
      return this;
    }

    @Override
    public final boolean isInitialized() {
      return buildPartial().isInitialized();
    }

    @Override
    public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
      LvbIM_ServerFeedback parsedMessage = null;
      try {
        parsedMessage = LvbIM_ServerFeedback.PARSER.parsePartialFrom(input, extensionRegistry);
      } catch (InvalidProtocolBufferException e) {
        parsedMessage = (LvbIM_ServerFeedback) e.getUnfinishedMessage();
        throw e;
      } finally {
        if (parsedMessage != null) {
          mergeFrom(parsedMessage);
        }
      }
      return this;
    }

    public Builder setResultCode(int value) {
      bitField0_ |= 0x1;
      resultCode_ = value;
      onChanged();
      return this;
    }

    public Builder setResultData(String value) {
      if (value == null) {
        throw new NullPointerException();
      }
      bitField0_ |= 0x2;
      resultData_ = value;
      onChanged();
      return this;
    }
  }
}

/** The getters of LvbIM_ServerFeedback (the message and its builder's view). */
public interface LvbIM_ServerFeedbackOrBuilder extends MessageOrBuilder {
  int getResultCode();
  String getResultData();
  ByteString getResultDataBytes();
  boolean hasResultCode();
  boolean hasResultData();
}

/**
 * Immutable message with seven fields, all required by isInitialized. Each field has a presence
 * bit in bitField0_, from 1 for msgID up to 64 for sender, in field-number order.
 */
public static final class LvbIM_SuperGiftMessage extends GeneratedMessage
        implements LvbIM_SuperGiftMessageOrBuilder {
    public static final int BUSTSID_FIELD_NUMBER = 6;
    public static final int CLICKCOUNT_FIELD_NUMBER = 5;
    public static final int GIFTID_FIELD_NUMBER = 2;
    public static final int GIFTNUM_FIELD_NUMBER = 4;
    public static final int ISCONTINUITY_FIELD_NUMBER = 3;
    public static final int MSGID_FIELD_NUMBER = 1;
    public static final int SENDER_FIELD_NUMBER = 7;
    private static final long serialVersionUID = 0L;
    /**
     * Builds instances through the parsing constructor without checking required fields. Missing
     * fields are only caught by isInitialized.
     */
    public static Parser<LvbIM_SuperGiftMessage> PARSER = new AbstractParser<LvbIM_SuperGiftMessage>()
{
  {
    if (Boolean.FALSE) {
      System.out.println(Hack.class);
    }
  }

    /**
     * Partial parse: required fields are left for isInitialized to check.
     */
    public LvbIM_SuperGiftMessage parsePartialFrom(CodedInputStream input,
            ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return new LvbIM_SuperGiftMessage(input, extensionRegistry, null);
    }
  
  public LvbIM_SuperGiftMessage parseMessage(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException
  {
    return new LvbIM_SuperGiftMessage(input, extensionRegistry, null);
  }
};
    /**
     * Static initializers run in textual order, so PARSER is set first. The default instance gets
     * its field values from initFields in the static block below.
     */
    private static final LvbIM_SuperGiftMessage defaultInstance =
            new LvbIM_SuperGiftMessage(true);
    /**
     * Presence bits: 1 msgID, 2 giftID, 4 isContinuity, 8 giftNum, 16 clickCount, 32 bustsID, 64
     * sender. When a bit is clear, the getter returns the initFields default.
     */
    int bitField0_;
    int bustsID_;
    int clickCount_;
    int giftID_;
    int giftNum_;
    boolean isContinuity_;
    /**
     * -1 means not yet computed, 0 means false, 1 means true.
     */
    private byte memoizedIsInitialized = -1;
    /**
     * -1 means not yet computed; a real size is never negative.
     */
    private int memoizedSerializedSize = -1;
    long msgID_;
    LvbIM_UserInfo sender_;
    private final UnknownFieldSet unknownFields;

    static {
        defaultInstance.initFields();
    }

    LvbIM_SuperGiftMessage(GeneratedMessage.Builder builder, Void accessMarker) {
        this(builder);
        // Never executes; only keeps a reference to Hack
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    LvbIM_SuperGiftMessage(CodedInputStream input, ExtensionRegistryLite extensionRegistry,
            Void accessMarker) throws InvalidProtocolBufferException {
        this(input, extensionRegistry);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public Builder toBuilder() {
        return toTypedBuilder();
    }

    private LvbIM_SuperGiftMessage(GeneratedMessage.Builder<?> builder) {
        super(builder);
        this.unknownFields = builder.getUnknownFields();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Used only for the shared default instance. bitField0_ stays 0 here, so every has-method on
     * the default returns false.
     */
    private LvbIM_SuperGiftMessage(boolean noInit) {
        this.unknownFields = UnknownFieldSet.getDefaultInstance();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static LvbIM_SuperGiftMessage getDefaultInstance() {
        return defaultInstance;
    }

    @Override
    public LvbIM_SuperGiftMessage getDefaultInstanceForType() {
        return defaultInstance;
    }

    @Override
    public final UnknownFieldSet getUnknownFields() {
        return this.unknownFields;
    }

    /**
     * Fields start at their defaults, and each tag read sets its presence bit. A scalar that
     * appears twice keeps the last value; a repeated sender is merged into the earlier one.
     */
    private LvbIM_SuperGiftMessage(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        initFields();
        UnknownFieldSet.Builder unknownFieldsBuilder = UnknownFieldSet.newBuilder();
        boolean done = false;
        try {
            while (!done) {
                // A tag is the field number shifted left three bits, plus the wire type. 0 marks
                // the end of input.
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        done = true;
                        break;
                    // 8 = 1 << 3 | 0, field 1 as a varint. Tags 16 through 48 follow the same
                    // pattern for fields 2 to 6.
                    case 8:
                        this.bitField0_ |= 1;
                        this.msgID_ = input.readInt64();
                        break;
                    case 16:
                        this.bitField0_ |= 2;
                        this.giftID_ = input.readInt32();
                        break;
                    case 24:
                        this.bitField0_ |= 4;
                        this.isContinuity_ = input.readBool();
                        break;
                    case 32:
                        this.bitField0_ |= 8;
                        this.giftNum_ = input.readInt32();
                        break;
                    case 40:
                        this.bitField0_ |= 16;
                        this.clickCount_ = input.readInt32();
                        break;
                    case 48:
                        this.bitField0_ |= 32;
                        this.bustsID_ = input.readInt32();
                        break;
                    // 58 = 7 << 3 | 2, field 7 as a length-delimited nested message.
                    case 58:
                        LvbIM_UserInfo.Builder subBuilder =
                                (this.bitField0_ & 64) == 64 ? this.sender_.toTypedBuilder() : null;
                        this.sender_ = input.readMessage(
                                LvbIM_UserInfo.PARSER, extensionRegistry);
                        if (subBuilder != null) {
                            subBuilder.mergeFrom(this.sender_);
                            this.sender_ = subBuilder.buildPartial();
                        }
                        // Set only after a successful read, so a failed read leaves the bit as it
                        // was.
                        this.bitField0_ |= 64;
                        break;
                    default:
                        // Unrecognized tags are kept so they survive re-serialization. A false
                        // return ends the loop without an error.
                        if (parseUnknownField(input, unknownFieldsBuilder, extensionRegistry, tag)) {
                            break;
                        } else {
                            done = true;
                            break;
                        }
                }
            }
        } catch (InvalidProtocolBufferException e) {
            // Attaches the partly filled message to the exception, so callers can see what was
            // read before the failure.
            throw e.setUnfinishedMessage(this);
        } catch (IOException e2) {
            // Other I/O failures are rethrown as the protobuf exception, with the same partial
            // message attached.
            throw new InvalidProtocolBufferException(e2.getMessage())
                    .setUnfinishedMessage(this);
        } finally {
            // Runs on failure too, so the unfinished message also carries the unknown fields read
            // so far.
            this.unknownFields = unknownFieldsBuilder.build();
            makeExtensionsImmutable();
        }
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static final Descriptors.Descriptor getDescriptor() {
        return NewProtoEntity.internal_static_LvbIM_SuperGiftMessage_descriptor;
    }

    @Override
    protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
        return NewProtoEntity.internal_static_LvbIM_SuperGiftMessage_fieldAccessorTable
                .ensureFieldAccessorsInitialized(LvbIM_SuperGiftMessage.class,
                        LvbIM_SuperGiftMessage.Builder.class);
    }

    @Override
    public Parser<LvbIM_SuperGiftMessage> getParserForType() {
        return PARSER;
    }

    @Override
    public boolean hasMsgID() {
        return (this.bitField0_ & 1) == 1;
    }

    @Override
    public long getMsgID() {
        return this.msgID_;
    }

    @Override
    public boolean hasGiftID() {
        return (this.bitField0_ & 2) == 2;
    }

    @Override
    public int getGiftID() {
        return this.giftID_;
    }

    @Override
    public boolean hasIsContinuity() {
        return (this.bitField0_ & 4) == 4;
    }

    @Override
    public boolean getIsContinuity() {
        return this.isContinuity_;
    }

    @Override
    public boolean hasGiftNum() {
        return (this.bitField0_ & 8) == 8;
    }

    @Override
    public int getGiftNum() {
        return this.giftNum_;
    }

    @Override
    public boolean hasClickCount() {
        return (this.bitField0_ & 16) == 16;
    }

    @Override
    public int getClickCount() {
        return this.clickCount_;
    }

    @Override
    public boolean hasBustsID() {
        return (this.bitField0_ & 32) == 32;
    }

    @Override
    public int getBustsID() {
        return this.bustsID_;
    }

    @Override
    public boolean hasSender() {
        return (this.bitField0_ & 64) == 64;
    }

    @Override
    public LvbIM_UserInfo getSender() {
        return this.sender_;
    }

    @Override
    public LvbIM_UserInfoOrBuilder getSenderOrBuilder() {
        return this.sender_;
    }

    private void initFields() {
        this.msgID_ = 0L;
        this.giftID_ = 0;
        this.isContinuity_ = false;
        this.giftNum_ = 0;
        this.clickCount_ = 0;
        this.bustsID_ = 0;
        this.sender_ = LvbIM_UserInfo.getDefaultInstance();
    }

    /**
     * The result is cached, which holds because the message does not change after construction.
     * Every field must be present, and sender must itself be initialized.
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
            this.memoizedIsInitialized = (byte) 0;
            return false;
        } else if (!hasGiftID()) {
            this.memoizedIsInitialized = (byte) 0;
            return false;
        } else if (!hasIsContinuity()) {
            this.memoizedIsInitialized = (byte) 0;
            return false;
        } else if (!hasGiftNum()) {
            this.memoizedIsInitialized = (byte) 0;
            return false;
        } else if (!hasClickCount()) {
            this.memoizedIsInitialized = (byte) 0;
            return false;
        } else if (!hasBustsID()) {
            this.memoizedIsInitialized = (byte) 0;
            return false;
        } else if (!hasSender()) {
            this.memoizedIsInitialized = (byte) 0;
            return false;
        } else if (!getSender().isInitialized()) {
            this.memoizedIsInitialized = (byte) 0;
            return false;
        } else {
            this.memoizedIsInitialized = (byte) 1;
            return true;
        }
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        // Fills the size cache before any bytes are written.
        getSerializedSize();
        // Fields are written in field-number order, only where the presence bit is set, and
        // unknown fields follow them.
        if ((this.bitField0_ & 1) == 1) {
            output.writeInt64(1, this.msgID_);
        }
        if ((this.bitField0_ & 2) == 2) {
            output.writeInt32(2, this.giftID_);
        }
        if ((this.bitField0_ & 4) == 4) {
            output.writeBool(3, this.isContinuity_);
        }
        if ((this.bitField0_ & 8) == 8) {
            output.writeInt32(4, this.giftNum_);
        }
        if ((this.bitField0_ & 16) == 16) {
            output.writeInt32(5, this.clickCount_);
        }
        if ((this.bitField0_ & 32) == 32) {
            output.writeInt32(6, this.bustsID_);
        }
        if ((this.bitField0_ & 64) == 64) {
            output.writeMessage(7, this.sender_);
        }
        getUnknownFields().writeTo(output);
    }

    @Override
    public int getSerializedSize() {
        // Computed once and then cached. An absent field adds nothing to the size.
        int i = this.memoizedSerializedSize;
        if (i != -1) {
            return i;
        }
        int size = 0;
        if ((this.bitField0_ & 1) == 1) {
            size = 0 + CodedOutputStream.computeInt64Size(1, this.msgID_);
        }
        if ((this.bitField0_ & 2) == 2) {
            size += CodedOutputStream.computeInt32Size(2, this.giftID_);
        }
        if ((this.bitField0_ & 4) == 4) {
            size += CodedOutputStream.computeBoolSize(3, this.isContinuity_);
        }
        if ((this.bitField0_ & 8) == 8) {
            size += CodedOutputStream.computeInt32Size(4, this.giftNum_);
        }
        if ((this.bitField0_ & 16) == 16) {
            size += CodedOutputStream.computeInt32Size(5, this.clickCount_);
        }
        if ((this.bitField0_ & 32) == 32) {
            size += CodedOutputStream.computeInt32Size(6, this.bustsID_);
        }
        if ((this.bitField0_ & 64) == 64) {
            size += CodedOutputStream.computeMessageSize(7, this.sender_);
        }
        // Unknown fields kept from parsing count toward the total.
        int size2 = size + getUnknownFields().getSerializedSize();
        this.memoizedSerializedSize = size2;
        return size2;
    }

    @Override
    protected Object writeReplace() throws ObjectStreamException {
        return super.writeReplace();
    }

    public static LvbIM_SuperGiftMessage parseFrom(ByteString data) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static LvbIM_SuperGiftMessage parseFrom(ByteString data,
            ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static LvbIM_SuperGiftMessage parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static LvbIM_SuperGiftMessage parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static LvbIM_SuperGiftMessage parseFrom(InputStream input)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(input);
    }

    public static LvbIM_SuperGiftMessage parseFrom(InputStream input,
            ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(input, extensionRegistry);
    }

    public static LvbIM_SuperGiftMessage parseDelimitedFrom(InputStream input)
            throws InvalidProtocolBufferException {
        return PARSER.parseDelimitedFrom(input);
    }

    public static LvbIM_SuperGiftMessage parseDelimitedFrom(InputStream input,
            ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return PARSER.parseDelimitedFrom(input, extensionRegistry);
    }

    public static LvbIM_SuperGiftMessage parseFrom(CodedInputStream input) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(input);
    }

    public static LvbIM_SuperGiftMessage parseFrom(CodedInputStream input,
            ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(input, extensionRegistry);
    }

    public static LvbIM_SuperGiftMessage.Builder newBuilder() {
        return LvbIM_SuperGiftMessage.Builder.create();
    }

    @Override
    public LvbIM_SuperGiftMessage.Builder newBuilderForType() {
        return newBuilder();
    }

    /**
     * The new builder starts with a copy of prototype's fields.
     */
    public static LvbIM_SuperGiftMessage.Builder newBuilder(
            LvbIM_SuperGiftMessage prototype) {
        return newBuilder().mergeFrom(prototype);
    }

    public LvbIM_SuperGiftMessage.Builder toTypedBuilder() {
        return newBuilder(this);
    }

    @Override
    protected LvbIM_SuperGiftMessage.Builder newBuilderForType(
            GeneratedMessage.BuilderParent parent) {
        // The builder is tied to parent so that parent can be notified of changes.
        LvbIM_SuperGiftMessage.Builder builder = new LvbIM_SuperGiftMessage.Builder(parent, null);
        return builder;
    }

  /**
   * Builder of LvbIM_SuperGiftMessage: holds the fields to set and their presence bits, which buildPartial
   * hands to a new message.
   */
  public static final class Builder extends GeneratedMessage.Builder<Builder> {
    private int bitField0_;
    private int bustsID_;
    private int clickCount_;
    private int giftID_;
    private int giftNum_;
    private boolean isContinuity_;
    private long msgID_;
    private LvbIM_UserInfo sender_ = LvbIM_UserInfo.getDefaultInstance();

    private Builder() {
    }

    Builder(GeneratedMessage.BuilderParent parent, Void ignored) {
      super(parent);
    }

    static Builder create() {
      return new Builder();
    }

    @Override
    protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
      return NewProtoEntity.internal_static_LvbIM_SuperGiftMessage_fieldAccessorTable.ensureFieldAccessorsInitialized(LvbIM_SuperGiftMessage.class, Builder.class);
    }

    @Override
    public Descriptors.Descriptor getDescriptorForType() {
      return NewProtoEntity.internal_static_LvbIM_SuperGiftMessage_descriptor;
    }

    @Override
    public LvbIM_SuperGiftMessage getDefaultInstanceForType() {
      return LvbIM_SuperGiftMessage.getDefaultInstance();
    }

    @Override
    public Builder clear() {
      super.clear();
      bustsID_ = 0;
      clickCount_ = 0;
      giftID_ = 0;
      giftNum_ = 0;
      isContinuity_ = false;
      msgID_ = 0;
      sender_ = LvbIM_UserInfo.getDefaultInstance();
      bitField0_ = 0;
      return this;
    }

    @Override
    public Builder clone() {
      return create().mergeFrom(buildPartial());
    }

    @Override
    public LvbIM_SuperGiftMessage build() {
      LvbIM_SuperGiftMessage result = buildPartial();
      if (!result.isInitialized()) {
        throw newUninitializedMessageException(result);
      }
      return result;
    }

    @Override
    public LvbIM_SuperGiftMessage buildPartial() {
      LvbIM_SuperGiftMessage result = new LvbIM_SuperGiftMessage(this, null);
      result.bustsID_ = bustsID_;
      result.clickCount_ = clickCount_;
      result.giftID_ = giftID_;
      result.giftNum_ = giftNum_;
      result.isContinuity_ = isContinuity_;
      result.msgID_ = msgID_;
      result.sender_ = sender_;
      result.bitField0_ = bitField0_;
      onBuilt();
      return result;
    }

    @Override
    public Builder mergeFrom(Message other) {
      if (other instanceof LvbIM_SuperGiftMessage) {
        return mergeFrom((LvbIM_SuperGiftMessage) other);
      }
      super.mergeFrom(other);
      return this;
    }

    public Builder mergeFrom(LvbIM_SuperGiftMessage other) {
      if (other == LvbIM_SuperGiftMessage.getDefaultInstance()) {
        return this;
      }
      if ((other.bitField0_ & 32) != 0) {
        bustsID_ = other.bustsID_;
        bitField0_ |= 32;
        onChanged();
      }
      if ((other.bitField0_ & 16) != 0) {
        clickCount_ = other.clickCount_;
        bitField0_ |= 16;
        onChanged();
      }
      if ((other.bitField0_ & 2) != 0) {
        giftID_ = other.giftID_;
        bitField0_ |= 2;
        onChanged();
      }
      if ((other.bitField0_ & 8) != 0) {
        giftNum_ = other.giftNum_;
        bitField0_ |= 8;
        onChanged();
      }
      if ((other.bitField0_ & 4) != 0) {
        isContinuity_ = other.isContinuity_;
        bitField0_ |= 4;
        onChanged();
      }
      if ((other.bitField0_ & 1) != 0) {
        msgID_ = other.msgID_;
        bitField0_ |= 1;
        onChanged();
      }
      if ((other.bitField0_ & 64) != 0) {
        sender_ = (bitField0_ & 64) != 0 ? LvbIM_UserInfo.newBuilder(sender_).mergeFrom(other.sender_).buildPartial() : other.sender_;
        bitField0_ |= 64;
        onChanged();
      }
      mergeUnknownFields(other.getUnknownFields());
      return this;
    }

    @Override
    public final boolean isInitialized() {
      return buildPartial().isInitialized();
    }

    @Override
    public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
      LvbIM_SuperGiftMessage parsedMessage = null;
      try {
        parsedMessage = LvbIM_SuperGiftMessage.PARSER.parsePartialFrom(input, extensionRegistry);
      } catch (InvalidProtocolBufferException e) {
        parsedMessage = (LvbIM_SuperGiftMessage) e.getUnfinishedMessage();
        throw e;
      } finally {
        if (parsedMessage != null) {
          mergeFrom(parsedMessage);
        }
      }
      return this;
    }

    public Builder setBustsID(int value) {
      bitField0_ |= 32;
      bustsID_ = value;
      onChanged();
      return this;
    }

    public Builder setClickCount(int value) {
      bitField0_ |= 16;
      clickCount_ = value;
      onChanged();
      return this;
    }

    public Builder setGiftID(int value) {
      bitField0_ |= 2;
      giftID_ = value;
      onChanged();
      return this;
    }

    public Builder setGiftNum(int value) {
      bitField0_ |= 8;
      giftNum_ = value;
      onChanged();
      return this;
    }

    public Builder setIsContinuity(boolean value) {
      bitField0_ |= 4;
      isContinuity_ = value;
      onChanged();
      return this;
    }

    public Builder setMsgID(long value) {
      bitField0_ |= 1;
      msgID_ = value;
      onChanged();
      return this;
    }

    public Builder setSender(LvbIM_UserInfo value) {
      if (value == null) {
        throw new NullPointerException();
      }
      bitField0_ |= 64;
      sender_ = value;
      onChanged();
      return this;
    }
  }
}

/** The getters of LvbIM_SuperGiftMessage (the message and its builder's view). */
public interface LvbIM_SuperGiftMessageOrBuilder extends MessageOrBuilder {
  boolean hasMsgID();
  long getMsgID();
  boolean hasGiftID();
  int getGiftID();
  boolean hasIsContinuity();
  boolean getIsContinuity();
  boolean hasGiftNum();
  int getGiftNum();
  boolean hasClickCount();
  int getClickCount();
  boolean hasBustsID();
  int getBustsID();
  boolean hasSender();
  LvbIM_UserInfo getSender();
  LvbIM_UserInfoOrBuilder getSenderOrBuilder();
}

/**
 * Immutable message with a single required string field, content. The field is stored as either a
 * String or a ByteString and converted only when asked for.
 */
public static final class LvbIM_SystemMessage extends GeneratedMessage
        implements LvbIM_SystemMessageOrBuilder {
    public static final int CONTENT_FIELD_NUMBER = 1;
    private static final long serialVersionUID = 0L;
    public static Parser<LvbIM_SystemMessage> PARSER = new AbstractParser<LvbIM_SystemMessage>() {
    {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }


    public LvbIM_SystemMessage parsePartialFrom(CodedInputStream input,
            ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        // A message without content is still returned here.
        return new LvbIM_SystemMessage(input, extensionRegistry, null);
    }
};
    private static final LvbIM_SystemMessage defaultInstance =
            new LvbIM_SystemMessage(true);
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

    LvbIM_SystemMessage(GeneratedMessage.Builder builder, Void accessMarker) {
        this(builder);
        // Never executes; only keeps a reference to Hack
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    LvbIM_SystemMessage(CodedInputStream input, ExtensionRegistryLite extensionRegistry,
            Void accessMarker) throws InvalidProtocolBufferException {
        this(input, extensionRegistry);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public Builder toBuilder() {
        return toTypedBuilder();
    }

    private LvbIM_SystemMessage(GeneratedMessage.Builder<?> builder) {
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
    private LvbIM_SystemMessage(boolean noInit) {
        this.unknownFields = UnknownFieldSet.getDefaultInstance();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static LvbIM_SystemMessage getDefaultInstance() {
        return defaultInstance;
    }

    @Override
    public LvbIM_SystemMessage getDefaultInstanceForType() {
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
    private LvbIM_SystemMessage(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        initFields();
        UnknownFieldSet.Builder unknownFieldsBuilder = UnknownFieldSet.newBuilder();
        boolean done = false;
        try {
            while (!done) {
                int tag = input.readTag();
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
            this.unknownFields = unknownFieldsBuilder.build();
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
                .ensureFieldAccessorsInitialized(LvbIM_SystemMessage.class,
                        LvbIM_SystemMessage.Builder.class);
    }

    @Override
    public Parser<LvbIM_SystemMessage> getParserForType() {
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
    protected Object writeReplace() throws ObjectStreamException {
        return super.writeReplace();
    }

    public static LvbIM_SystemMessage parseFrom(ByteString data) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static LvbIM_SystemMessage parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static LvbIM_SystemMessage parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static LvbIM_SystemMessage parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static LvbIM_SystemMessage parseFrom(InputStream input) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(input);
    }

    public static LvbIM_SystemMessage parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(input, extensionRegistry);
    }

    public static LvbIM_SystemMessage parseDelimitedFrom(InputStream input) throws InvalidProtocolBufferException {
        return PARSER.parseDelimitedFrom(input);
    }

    public static LvbIM_SystemMessage parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return PARSER.parseDelimitedFrom(input, extensionRegistry);
    }

    public static LvbIM_SystemMessage parseFrom(CodedInputStream input) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(input);
    }

    public static LvbIM_SystemMessage parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(input, extensionRegistry);
    }

    public static LvbIM_SystemMessage.Builder newBuilder() {
        return LvbIM_SystemMessage.Builder.create();
    }

    @Override
    public LvbIM_SystemMessage.Builder newBuilderForType() {
        return newBuilder();
    }

    public static LvbIM_SystemMessage.Builder newBuilder(
            LvbIM_SystemMessage prototype) {
        return newBuilder().mergeFrom(prototype);
    }

    public LvbIM_SystemMessage.Builder toTypedBuilder() {
        return newBuilder(this);
    }

    @Override
    protected LvbIM_SystemMessage.Builder newBuilderForType(GeneratedMessage.BuilderParent parent) {
        return new LvbIM_SystemMessage.Builder(parent, null);
    }

  /**
   * Builder of LvbIM_SystemMessage: holds the fields to set and their presence bits, which buildPartial
   * hands to a new message.
   */
  public static final class Builder extends GeneratedMessage.Builder<Builder> {
    private int bitField0_;
    private Object content_ = "";

    private Builder() {
    }

    Builder(GeneratedMessage.BuilderParent parent, Void ignored) {
      super(parent);
    }

    static Builder create() {
      return new Builder();
    }

    @Override
    protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
      return NewProtoEntity.internal_static_LvbIM_SystemMessage_fieldAccessorTable.ensureFieldAccessorsInitialized(LvbIM_SystemMessage.class, Builder.class);
    }

    @Override
    public Descriptors.Descriptor getDescriptorForType() {
      return NewProtoEntity.internal_static_LvbIM_SystemMessage_descriptor;
    }

    @Override
    public LvbIM_SystemMessage getDefaultInstanceForType() {
      return LvbIM_SystemMessage.getDefaultInstance();
    }

    @Override
    public Builder clear() {
      super.clear();
      content_ = "";
      bitField0_ = 0;
      return this;
    }

    @Override
    public Builder clone() {
      return create().mergeFrom(buildPartial());
    }

    @Override
    public LvbIM_SystemMessage build() {
      LvbIM_SystemMessage result = buildPartial();
      if (!result.isInitialized()) {
        throw newUninitializedMessageException(result);
      }
      return result;
    }

    @Override
    public LvbIM_SystemMessage buildPartial() {
      LvbIM_SystemMessage result = new LvbIM_SystemMessage(this, null);
      result.content_ = content_;
      result.bitField0_ = bitField0_;
      onBuilt();
      return result;
    }

    @Override
    public Builder mergeFrom(Message other) {
      if (other instanceof LvbIM_SystemMessage) {
        return mergeFrom((LvbIM_SystemMessage) other);
      }
      super.mergeFrom(other);
      return this;
    }

    public Builder mergeFrom(LvbIM_SystemMessage other) {
      if (other == LvbIM_SystemMessage.getDefaultInstance()) {
        return this;
      }
      if ((other.bitField0_ & 1) != 0) {
        content_ = other.content_;
        bitField0_ |= 1;
        onChanged();
      }
      mergeUnknownFields(other.getUnknownFields());
      return this;
    }

    @Override
    public final boolean isInitialized() {
      return buildPartial().isInitialized();
    }

    @Override
    public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
      LvbIM_SystemMessage parsedMessage = null;
      try {
        parsedMessage = LvbIM_SystemMessage.PARSER.parsePartialFrom(input, extensionRegistry);
      } catch (InvalidProtocolBufferException e) {
        parsedMessage = (LvbIM_SystemMessage) e.getUnfinishedMessage();
        throw e;
      } finally {
        if (parsedMessage != null) {
          mergeFrom(parsedMessage);
        }
      }
      return this;
    }

    public Builder setContent(String value) {
      if (value == null) {
        throw new NullPointerException();
      }
      bitField0_ |= 1;
      content_ = value;
      onChanged();
      return this;
    }
  }
}

/** The getters of LvbIM_SystemMessage (the message and its builder's view). */
public interface LvbIM_SystemMessageOrBuilder extends MessageOrBuilder {
  boolean hasContent();
  String getContent();
  ByteString getContentBytes();
}

/**
 * Message with three string fields, IMUserID (1), IMToken (2) and Device (3); isInitialized
 * requires all three to be present.
 */
public static final class LvbIM_Token extends GeneratedMessage
		implements LvbIM_TokenOrBuilder {
	private static final LvbIM_Token defaultInstance;
	private static final long serialVersionUID = 0L;
	public static final int DEVICE_FIELD_NUMBER = 3;
	public static final int IMTOKEN_FIELD_NUMBER = 2;
	public static final int IMUSERID_FIELD_NUMBER = 1;
	public static Parser<LvbIM_Token> PARSER;
	/**
	 * Presence bits: 0x1 marks IMUserID, 0x2 IMToken and 0x4 Device. Only fields whose bit is set
	 * are sized and written.
	 */
	int bitField0_;
	/**
	 * Holds either a String or a ByteString. The getters switch between the two forms and cache
	 * the result here.
	 */
	Object device_;
	/**
	 * -1 means not yet checked, 0 means a required field is missing, and 1 means all three are
	 * present.
	 */
	private byte memoizedIsInitialized = -1;
	/**
	 * -1 until getSerializedSize first runs. After that the cached size is never recomputed, so
	 * fields must not change once it is set.
	 */
	private int memoizedSerializedSize = -1;
	Object iMToken_;
	Object iMUserID_;
	private final UnknownFieldSet unknownFields;

	/**
	 * Used only to build defaultInstance in the static block, where initFields supplies its
	 * values.
	 */
	private LvbIM_Token(boolean noInit) {
		this.unknownFields = UnknownFieldSet.getDefaultInstance();
		// Never executed; only keeps a reference to Hack.
		if (Boolean.FALSE)
			System.out.println(Hack.class);
	}

	LvbIM_Token(
			CodedInputStream input, ExtensionRegistryLite extensionRegistry, Void unused) {
		this(input, extensionRegistry);
		if (Boolean.FALSE)
			System.out.println(Hack.class);
	}

	LvbIM_Token(GeneratedMessage.Builder<?> builder, Void unused) {
		this(builder);
		if (Boolean.FALSE)
			System.out.println(Hack.class);
	}

	private LvbIM_Token(GeneratedMessage.Builder<?> builder) {
		super(builder);
		this.unknownFields = builder.getUnknownFields();
		if (Boolean.FALSE)
			System.out.println(Hack.class);
	}

	/**
	 * Reads until tag 0, or until parseUnknownField returns false. Each tag is the field number
	 * times 8 plus wire type 2, so 10, 18 and 26 stand for fields 1, 2 and 3. A repeated tag
	 * overwrites the earlier value, and unrecognised tags go into unknownFields.
	 */
	private LvbIM_Token(CodedInputStream input,
			ExtensionRegistryLite extensionRegistry) {
		try {
			// Defaults are set first so that fields absent from the input read as empty strings
			// rather than null.
			initFields();
			UnknownFieldSet.Builder unknownFieldsBuilder = UnknownFieldSet.newBuilder();
			int done = 0;
			while (done == 0) {
				try {
					try {
						if (false) {
							throw (InvalidProtocolBufferException) null;
						}
						int tag = input.readTag();
						switch (tag) {
						case 0:
							done = 1;
							continue;
						case 10: {
							// Kept as raw bytes. UTF-8 decoding waits until the getter runs, so
							// invalid UTF-8 does not fail the parse.
							ByteString bytes = input.readBytes();
							this.bitField0_ |= 1;
							this.iMUserID_ = bytes;
							continue;
						}
						case 18: {
							ByteString bytes = input.readBytes();
							this.bitField0_ |= 2;
							this.iMToken_ = bytes;
							continue;
						}
						case 26: {
							ByteString bytes = input.readBytes();
							this.bitField0_ |= 4;
							this.device_ = bytes;
							continue;
						}
						default:
							if (!parseUnknownField(input, unknownFieldsBuilder, extensionRegistry, tag))
								done = 1;
							continue;
						}
					} catch (InvalidProtocolBufferException e) {
						// The partly read message is attached to the exception so callers can see
						// what was read before the failure.
						throw e.setUnfinishedMessage(this);
					} catch (IOException e) {
						throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
					}
				} catch (Throwable e) {
					// Unknown fields and extensions are sealed on failure too, so the attached
					// unfinished message is left consistent.
					this.unknownFields = unknownFieldsBuilder.build();
					makeExtensionsImmutable();
					throw e;
				}
			}
			this.unknownFields = unknownFieldsBuilder.build();
			makeExtensionsImmutable();
			if (Boolean.FALSE)
				System.out.println(Hack.class);
		} catch (Throwable undeclared) {
			// Lets checked exceptions escape this constructor unwrapped, although none is
			// declared.
			throw rethrow(undeclared);
		}
	}

	/**
	 * Getters report these empty strings for absent fields, while the has-methods still return
	 * false.
	 */
	private void initFields() {
		this.iMUserID_ = "";
		this.iMToken_ = "";
		this.device_ = "";
	}

	public static LvbIM_Token getDefaultInstance() {
		return defaultInstance;
	}

	public static final Descriptors.Descriptor getDescriptor() {
		return NewProtoEntity.internal_static_LvbIM_Token_descriptor;
	}

	public static LvbIM_Token parseDelimitedFrom(
			InputStream input)
			throws InvalidProtocolBufferException {
		return PARSER.parseDelimitedFrom(input);
	}

	public static LvbIM_Token parseDelimitedFrom(
			InputStream input, ExtensionRegistryLite extensionRegistry)
			throws InvalidProtocolBufferException {
		return PARSER.parseDelimitedFrom(input,
				extensionRegistry);
	}

	public static LvbIM_Token parseFrom(ByteString data) throws InvalidProtocolBufferException {
		return PARSER.parseFrom(data);
	}

	public static LvbIM_Token parseFrom(ByteString data,
			ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
		return PARSER.parseFrom(data, extensionRegistry);
	}

	public static LvbIM_Token parseFrom(InputStream input)
			throws InvalidProtocolBufferException {
		return PARSER.parseFrom(input);
	}

	public static LvbIM_Token parseFrom(InputStream input,
			ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
		return PARSER
				.parseFrom(input, extensionRegistry);
	}

	public static LvbIM_Token parseFrom(CodedInputStream input) throws InvalidProtocolBufferException {
		return PARSER.parseFrom(input);
	}

	public static LvbIM_Token parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
		return PARSER.parseFrom(input, extensionRegistry);
	}

	public static LvbIM_Token parseFrom(byte[] data) throws InvalidProtocolBufferException {
		return PARSER.parseFrom(data);
	}

	public static LvbIM_Token parseFrom(byte[] data,
			ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
		return PARSER.parseFrom(data,
				extensionRegistry);
	}

	@Override
	public LvbIM_Token getDefaultInstanceForType() {
		return defaultInstance;
	}

	@Override
	public String getDevice() {
		Object ref = this.device_;
		String str;
		if ((ref instanceof String)) {
			str = (String) ref;
		} else {
			ByteString bytes = (ByteString) ref;
			str = bytes.toStringUtf8();
			// The decoded string is cached only when the bytes are valid UTF-8. Otherwise it is
			// decoded again on every call, and getDeviceBytes keeps returning the original bytes.
			if (bytes.isValidUtf8())
				this.device_ = str;
		}
		return str;
	}

	@Override
	public ByteString getDeviceBytes() {
		Object ref = this.device_;
		// The encoded bytes replace the String, so later size and write calls don't encode it
		// again.
		if ((ref instanceof String)) {
			ByteString bytes = ByteString
					.copyFromUtf8((String) ref);
			this.device_ = bytes;
			return bytes;
		}
		return (ByteString) ref;
	}

	@Override
	public String getIMToken() {
		Object ref = this.iMToken_;
		String str;
		if ((ref instanceof String)) {
			str = (String) ref;
		} else {
			ByteString bytes = (ByteString) ref;
			str = bytes.toStringUtf8();
			// Follows the same caching rule as getDevice.
			if (bytes.isValidUtf8())
				this.iMToken_ = str;
		}
		return str;
	}

	@Override
	public ByteString getIMTokenBytes() {
		Object ref = this.iMToken_;
		if ((ref instanceof String)) {
			ByteString bytes = ByteString
					.copyFromUtf8((String) ref);
			this.iMToken_ = bytes;
			return bytes;
		}
		return (ByteString) ref;
	}

	@Override
	public String getIMUserID() {
		Object ref = this.iMUserID_;
		String str;
		if ((ref instanceof String)) {
			str = (String) ref;
		} else {
			ByteString bytes = (ByteString) ref;
			str = bytes.toStringUtf8();
			// Follows the same caching rule as getDevice.
			if (bytes.isValidUtf8())
				this.iMUserID_ = str;
		}
		return str;
	}

	@Override
	public ByteString getIMUserIDBytes() {
		Object ref = this.iMUserID_;
		if ((ref instanceof String)) {
			ByteString bytes = ByteString
					.copyFromUtf8((String) ref);
			this.iMUserID_ = bytes;
			return bytes;
		}
		return (ByteString) ref;
	}

	@Override
	public Parser<LvbIM_Token> getParserForType() {
		return PARSER;
	}

	@Override
	public int getSerializedSize() {
		int i = this.memoizedSerializedSize;
		if (i == -1) {
			i = 0;
			if ((0x1 & this.bitField0_) == 1)
				i += CodedOutputStream.computeBytesSize(1, getIMUserIDBytes());
			if ((0x2 & this.bitField0_) == 2)
				i += CodedOutputStream.computeBytesSize(2, getIMTokenBytes());
			if ((0x4 & this.bitField0_) == 4)
				i += CodedOutputStream.computeBytesSize(3, getDeviceBytes());
			// Unknown fields count toward the cached total.
			int k = i + getUnknownFields().getSerializedSize();
			this.memoizedSerializedSize = k;
			return k;
		}
		return i;
	}

	@Override
	public final UnknownFieldSet getUnknownFields() {
		return this.unknownFields;
	}

	@Override
	public boolean hasDevice() {
		return (0x4 & this.bitField0_) == 4;
	}

	@Override
	public boolean hasIMToken() {
		return (0x2 & this.bitField0_) == 2;
	}

	@Override
	public boolean hasIMUserID() {
		return (0x1 & this.bitField0_) == 1;
	}

	@Override
	public final boolean isInitialized() {
		int i = this.memoizedIsInitialized;
		if (i == 1)
			return true;
		if (i == 0)
			return false;
		// The first missing field fails the check, and that result is cached.
		if (!hasIMUserID()) {
			this.memoizedIsInitialized = 0;
			return false;
		}
		if (!hasIMToken()) {
			this.memoizedIsInitialized = 0;
			return false;
		}
		if (!hasDevice()) {
			this.memoizedIsInitialized = 0;
			return false;
		}
		this.memoizedIsInitialized = 1;
		return true;
	}

	@Override
	protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
		return NewProtoEntity.internal_static_LvbIM_Token_fieldAccessorTable.ensureFieldAccessorsInitialized(LvbIM_Token.class,
				LvbIM_Token.Builder.class);
	}

	public static LvbIM_Token.Builder newBuilder() {
		return LvbIM_Token.Builder.create();
	}

	public static LvbIM_Token.Builder newBuilder(LvbIM_Token token) {
		return newBuilder().mergeFrom(token);
	}

	@Override
	public LvbIM_Token.Builder newBuilderForType() {
		return newBuilder();
	}

	@Override
	protected LvbIM_Token.Builder newBuilderForType(
			GeneratedMessage.BuilderParent parent) {
		return new LvbIM_Token.Builder(parent, null);
	}

	public Builder toBuilder() {
		return toTokenBuilder();
	}

	public LvbIM_Token.Builder toTokenBuilder() {
		return newBuilder(this);
	}

	@Override
	public void writeTo(CodedOutputStream output)
			throws IOException {
		// Fills memoizedSerializedSize before anything is written.
		getSerializedSize();
		// Fields are written in number order 1, 2, 3, followed by unknown fields.
		if ((0x1 & this.bitField0_) == 1)
			output.writeBytes(1, getIMUserIDBytes());
		if ((0x2 & this.bitField0_) == 2)
			output.writeBytes(2, getIMTokenBytes());
		if ((0x4 & this.bitField0_) == 4)
			output.writeBytes(3, getDeviceBytes());
		getUnknownFields().writeTo(output);
	}

	@Override
	protected Object writeReplace() throws ObjectStreamException {
		return super.writeReplace();
	}

	// Rethrows a checked exception without declaring it.
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	static {
		PARSER = new AbstractParser<LvbIM_Token>() {
	{
		// Never executed; only keeps a reference to Hack.
		if (Boolean.FALSE)
			System.out.println(Hack.class);
	}

	@Override
	public LvbIM_Token parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) {
		return parseMessage(input, extensionRegistry);
	}

	/**
	 * Each call builds a new message by reading the stream directly.
	 */
	public LvbIM_Token parseMessage(CodedInputStream input, ExtensionRegistryLite extensionRegistry) {
		return new LvbIM_Token(input, extensionRegistry, null);
	}
};
		// defaultInstance has no presence bits set, so it fails isInitialized and writes no fields
		// of its own.
		defaultInstance = new LvbIM_Token(true);
		defaultInstance.initFields();
	}

  /**
   * Builder of LvbIM_Token: holds the fields to set and their presence bits, which buildPartial
   * hands to a new message.
   */
  public static final class Builder extends GeneratedMessage.Builder<Builder> {
    private int bitField0_;
    private Object device_ = "";
    private Object iMToken_ = "";
    private Object iMUserID_ = "";

    private Builder() {
    }

    Builder(GeneratedMessage.BuilderParent parent, Void ignored) {
      super(parent);
    }

    static Builder create() {
      return new Builder();
    }

    @Override
    protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
      return NewProtoEntity.internal_static_LvbIM_Token_fieldAccessorTable.ensureFieldAccessorsInitialized(LvbIM_Token.class, Builder.class);
    }

    @Override
    public Descriptors.Descriptor getDescriptorForType() {
      return NewProtoEntity.internal_static_LvbIM_Token_descriptor;
    }

    @Override
    public LvbIM_Token getDefaultInstanceForType() {
      return LvbIM_Token.getDefaultInstance();
    }

    @Override
    public Builder clear() {
      super.clear();
      device_ = "";
      iMToken_ = "";
      iMUserID_ = "";
      bitField0_ = 0;
      return this;
    }

    @Override
    public Builder clone() {
      return create().mergeFrom(buildPartial());
    }

    @Override
    public LvbIM_Token build() {
      LvbIM_Token result = buildPartial();
      if (!result.isInitialized()) {
        throw newUninitializedMessageException(result);
      }
      return result;
    }

    @Override
    public LvbIM_Token buildPartial() {
      LvbIM_Token result = new LvbIM_Token(this, null);
      result.device_ = device_;
      result.iMToken_ = iMToken_;
      result.iMUserID_ = iMUserID_;
      onBuilt();
      return result;
    }

    @Override
    public Builder mergeFrom(Message other) {
      if (other instanceof LvbIM_Token) {
        return mergeFrom((LvbIM_Token) other);
      }
      super.mergeFrom(other);
      return this;
    }

    public Builder mergeFrom(LvbIM_Token other) {
      if (other == LvbIM_Token.getDefaultInstance()) {
        return this;
      }
      mergeUnknownFields(other.getUnknownFields());
      return this;
    }

    @Override
    public final boolean isInitialized() {
      return buildPartial().isInitialized();
    }

    @Override
    public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
      LvbIM_Token parsedMessage = null;
      try {
        parsedMessage = LvbIM_Token.PARSER.parsePartialFrom(input, extensionRegistry);
      } catch (InvalidProtocolBufferException e) {
        parsedMessage = (LvbIM_Token) e.getUnfinishedMessage();
        throw e;
      } finally {
        if (parsedMessage != null) {
          mergeFrom(parsedMessage);
        }
      }
      return this;
    }
  }
}

/** The getters of LvbIM_Token (the message and its builder's view). */
public interface LvbIM_TokenOrBuilder extends MessageOrBuilder {
  String getDevice();
  ByteString getDeviceBytes();
  String getIMToken();
  ByteString getIMTokenBytes();
  String getIMUserID();
  ByteString getIMUserIDBytes();
  boolean hasDevice();
  boolean hasIMToken();
  boolean hasIMUserID();
}

/**
 * Message with two ints (channelID, field 1; onlineNum, field 2) and a repeated LvbIM_UserInfo
 * list (field 3). isInitialized requires both ints to be present.
 */
public static final class LvbIM_TopUserMessage extends
		GeneratedMessage implements
		LvbIM_TopUserMessageOrBuilder {

	/**
	 * The third parameter is never read. It only gives package code a non-private route to the
	 * private constructor.
	 */
	LvbIM_TopUserMessage(GeneratedMessage.Builder<?> builder,
			Void unused) {
		this(builder);
		// Never runs: Boolean.FALSE unboxes to false, so the block only keeps a reference to
		// Hack.class.
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	LvbIM_TopUserMessage(CodedInputStream input,
			ExtensionRegistryLite extensionRegistry, Void unused)
			throws InvalidProtocolBufferException {
		this(input, extensionRegistry);
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	// Use LvbIM_TopUserMessage.newBuilder() to construct.
	private LvbIM_TopUserMessage(
			GeneratedMessage.Builder<?> builder) {
		super(builder);
		this.unknownFields = builder.getUnknownFields();
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	private LvbIM_TopUserMessage(boolean noInit) {
		this.unknownFields = UnknownFieldSet.getDefaultInstance();
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
	
	private static final LvbIM_TopUserMessage defaultInstance;

	static {
		// The default instance is built without a builder or input. initFields gives it channelID
		// 0, onlineNum 0, an empty list and no presence bits, so its isInitialized is false.
		defaultInstance = new LvbIM_TopUserMessage(true);
		defaultInstance.initFields();
	}

	public static LvbIM_TopUserMessage getDefaultInstance() {
		return defaultInstance;
	}

	@Override
	public LvbIM_TopUserMessage getDefaultInstanceForType() {
		return defaultInstance;
	}

	private final UnknownFieldSet unknownFields;

	@Override
	public final UnknownFieldSet getUnknownFields() {
		return this.unknownFields;
	}

	private LvbIM_TopUserMessage(CodedInputStream input,
			ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
		// Defaults are set first so that fields missing from the input keep 0 and the empty list.
		initFields();
		int mutable_bitField0_ = 0;
		UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();
		try {
			boolean done = false;
			while (!done) {
				int tag = input.readTag();
				switch (tag) {
				// A tag of 0 ends the loop.
				case 0:
					done = true;
					break;
				default: {
					// Tags not handled below are kept in unknownFields. A false result from
					// parseUnknownField stops parsing.
					if (!parseUnknownField(input, unknownFields, extensionRegistry,
							tag)) {
						done = true;
					}
					break;
				}
				// Tag = field number << 3 | wire type. So 8 is field 1 as a varint, 16 is field 2
				// as a varint, and 26 = 3 << 3 | 2 is field 3, length-delimited.
				case 8: {
					bitField0_ |= 0x00000001;
					channelID_ = input.readInt32();
					break;
				}
				case 16: {
					bitField0_ |= 0x00000002;
					onlineNum_ = input.readInt32();
					break;
				}
				case 26: {
					// The list is allocated only at the first element, so input without field 3
					// keeps the empty list from initFields.
					if (!((mutable_bitField0_ & 0x00000004) == 0x00000004)) {
						list_ = new ArrayList<LvbIM_UserInfo>();
						mutable_bitField0_ |= 0x00000004;
					}
					list_.add(input.readMessage(
							LvbIM_UserInfo.PARSER,
							extensionRegistry));
					break;
				}
				}
			}
		} catch (InvalidProtocolBufferException e) {
			// The partly read message travels with the exception.
			throw e.setUnfinishedMessage(this);
		} catch (IOException e) {
			throw new InvalidProtocolBufferException(e.getMessage())
					.setUnfinishedMessage(this);
		} finally {
			// This runs on failure too. Only a list allocated during parsing is wrapped, because
			// the empty default already rejects changes.
			if (((mutable_bitField0_ & 0x00000004) == 0x00000004)) {
				list_ = Collections.unmodifiableList(list_);
			}
			this.unknownFields = unknownFields.build();
			makeExtensionsImmutable();
		}
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	public static final Descriptors.Descriptor getDescriptor() {
		return NewProtoEntity.internal_static_LvbIM_TopUserMessage_descriptor;
	}

	protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
		return NewProtoEntity.internal_static_LvbIM_TopUserMessage_fieldAccessorTable
				.ensureFieldAccessorsInitialized(
						LvbIM_TopUserMessage.class,
						LvbIM_TopUserMessage.Builder.class);
	}

	public static Parser<LvbIM_TopUserMessage> PARSER = new AbstractParser<LvbIM_TopUserMessage>() {
	{
		// Never executed; only keeps a reference to Hack.
		if (Boolean.FALSE)
			System.out.println(Hack.class);
	}

	@Override
	public LvbIM_TopUserMessage parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
		return parseMessage(input, extensionRegistry);
	}

	public LvbIM_TopUserMessage parseMessage(
			CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
		return new LvbIM_TopUserMessage(input, extensionRegistry, null);
	}
};

	@Override
	public Parser<LvbIM_TopUserMessage> getParserForType() {
		return PARSER;
	}

	/**
	 * Presence bits: 0x1 is channelID and 0x2 is onlineNum. The list has no bit.
	 */
	int bitField0_;
	public static final int CHANNELID_FIELD_NUMBER = 1;
	int channelID_;

	public boolean hasChannelID() {
		return ((bitField0_ & 0x00000001) == 0x00000001);
	}

	/**
	 * Returns 0 when unset. Use hasChannelID to tell unset from an explicit 0.
	 */
	public int getChannelID() {
		return channelID_;
	}

	public static final int ONLINENUM_FIELD_NUMBER = 2;
	int onlineNum_;

	public boolean hasOnlineNum() {
		return ((bitField0_ & 0x00000002) == 0x00000002);
	}

	public int getOnlineNum() {
		return onlineNum_;
	}

	// repeated .LvbIM_UserInfo list = 3;
	public static final int LIST_FIELD_NUMBER = 3;
	List<LvbIM_UserInfo> list_;

	public List<LvbIM_UserInfo> getListList() {
		return list_;
	}

	public List<? extends LvbIM_UserInfoOrBuilder> getListOrBuilderList() {
		return list_;
	}

	public int getListCount() {
		return list_.size();
	}

	public LvbIM_UserInfo getList(int index) {
		return list_.get(index);
	}

	public LvbIM_UserInfoOrBuilder getListOrBuilder(
			int index) {
		return list_.get(index);
	}

	private void initFields() {
		channelID_ = 0;
		onlineNum_ = 0;
		list_ = Collections
				.emptyList();
	}

	/**
	 * -1 means not yet computed, 0 means false, 1 means true.
	 */
	private byte memoizedIsInitialized = -1;

	public final boolean isInitialized() {
		byte isInitialized = memoizedIsInitialized;
		if (isInitialized == 1)
			return true;
		if (isInitialized == 0)
			return false;

		if (!hasChannelID()) {
			memoizedIsInitialized = 0;
			return false;
		}
		if (!hasOnlineNum()) {
			memoizedIsInitialized = 0;
			return false;
		}
		// Every list element must itself be initialized.
		for (int i = 0; i < getListCount(); i++) {
			if (!getList(i).isInitialized()) {
				memoizedIsInitialized = 0;
				return false;
			}
		}
		memoizedIsInitialized = 1;
		return true;
	}

	public void writeTo(CodedOutputStream output) throws java.io.IOException {
		// Called only so that memoizedSerializedSize is filled before any bytes are written.
		getSerializedSize();
		if (((bitField0_ & 0x00000001) == 0x00000001)) {
			output.writeInt32(1, channelID_);
		}
		if (((bitField0_ & 0x00000002) == 0x00000002)) {
			output.writeInt32(2, onlineNum_);
		}
		for (int i = 0; i < list_.size(); i++) {
			output.writeMessage(3, list_.get(i));
		}
		// Unknown fields are written last, so tags this class does not handle survive a
		// parse-and-write round trip.
		getUnknownFields().writeTo(output);
	}

	private int memoizedSerializedSize = -1;

	/**
	 * -1 means not yet computed. The first result is reused on every later call.
	 */
	public int getSerializedSize() {
		int size = memoizedSerializedSize;
		if (size != -1)
			return size;

		size = 0;
		// Fields whose presence bit is clear add no bytes.
		if (((bitField0_ & 0x00000001) == 0x00000001)) {
			size += CodedOutputStream.computeInt32Size(1, channelID_);
		}
		if (((bitField0_ & 0x00000002) == 0x00000002)) {
			size += CodedOutputStream.computeInt32Size(2, onlineNum_);
		}
		for (int i = 0; i < list_.size(); i++) {
			size += CodedOutputStream.computeMessageSize(3, list_.get(i));
		}
		size += getUnknownFields().getSerializedSize();
		memoizedSerializedSize = size;
		return size;
	}

	private static final long serialVersionUID = 0L;

	@Override
	protected Object writeReplace() throws ObjectStreamException {
		return super.writeReplace();
	}

	public static LvbIM_TopUserMessage parseFrom(
			ByteString data) throws InvalidProtocolBufferException {
		return PARSER.parseFrom(data);
	}

	public static LvbIM_TopUserMessage parseFrom(
			ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
		return PARSER.parseFrom(data, extensionRegistry);
	}

	public static LvbIM_TopUserMessage parseFrom(
			byte[] data) throws InvalidProtocolBufferException {
		return PARSER.parseFrom(data);
	}

	public static LvbIM_TopUserMessage parseFrom(
			byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
		return PARSER.parseFrom(data, extensionRegistry);
	}

	public static LvbIM_TopUserMessage parseFrom(
			InputStream input) throws InvalidProtocolBufferException {
		return PARSER.parseFrom(input);
	}

	public static LvbIM_TopUserMessage parseFrom(
			InputStream input, ExtensionRegistryLite extensionRegistry)
			throws InvalidProtocolBufferException {
		return PARSER.parseFrom(input, extensionRegistry);
	}

	public static LvbIM_TopUserMessage parseDelimitedFrom(
			InputStream input) throws InvalidProtocolBufferException {
		return PARSER.parseDelimitedFrom(input);
	}

	public static LvbIM_TopUserMessage parseDelimitedFrom(
			InputStream input, ExtensionRegistryLite extensionRegistry)
			throws InvalidProtocolBufferException {
		return PARSER.parseDelimitedFrom(input, extensionRegistry);
	}

	public static LvbIM_TopUserMessage parseFrom(CodedInputStream input) throws InvalidProtocolBufferException {
		return PARSER.parseFrom(input);
	}

	public static LvbIM_TopUserMessage parseFrom(CodedInputStream input,
			ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
		return PARSER.parseFrom(input, extensionRegistry);
	}

	public static LvbIM_TopUserMessage.Builder newBuilder() {
		return LvbIM_TopUserMessage.Builder.create();
	}

	public LvbIM_TopUserMessage.Builder newBuilderForType() {
		return newBuilder();
	}

	public static LvbIM_TopUserMessage.Builder newBuilder(
			LvbIM_TopUserMessage prototype) {
		return newBuilder().mergeFrom(prototype);
	}

	public LvbIM_TopUserMessage.Builder toBuilder() {
		return newBuilder(this);
	}

	@Override
	protected LvbIM_TopUserMessage.Builder newBuilderForType(GeneratedMessage.BuilderParent parent) {
		LvbIM_TopUserMessage.Builder builder = new LvbIM_TopUserMessage.Builder(parent, null);
		return builder;
	}

  /**
   * Builder of LvbIM_TopUserMessage: holds the fields to set and their presence bits, which buildPartial
   * hands to a new message.
   */
  public static final class Builder extends GeneratedMessage.Builder<Builder> {
    private int bitField0_;
    private int channelID_;
    private int onlineNum_;
    private List<LvbIM_UserInfo> list_ = java.util.Collections.emptyList();

    private Builder() {
    }

    Builder(GeneratedMessage.BuilderParent parent, Void ignored) {
      super(parent);
    }

    static Builder create() {
      return new Builder();
    }

    @Override
    protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
      return NewProtoEntity.internal_static_LvbIM_TopUserMessage_fieldAccessorTable.ensureFieldAccessorsInitialized(LvbIM_TopUserMessage.class, Builder.class);
    }

    @Override
    public Descriptors.Descriptor getDescriptorForType() {
      return NewProtoEntity.internal_static_LvbIM_TopUserMessage_descriptor;
    }

    @Override
    public LvbIM_TopUserMessage getDefaultInstanceForType() {
      return LvbIM_TopUserMessage.getDefaultInstance();
    }

    @Override
    public Builder clear() {
      super.clear();
      channelID_ = 0;
      onlineNum_ = 0;
      list_ = java.util.Collections.emptyList();
      bitField0_ = 0;
      return this;
    }

    @Override
    public Builder clone() {
      return create().mergeFrom(buildPartial());
    }

    @Override
    public LvbIM_TopUserMessage build() {
      LvbIM_TopUserMessage result = buildPartial();
      if (!result.isInitialized()) {
        throw newUninitializedMessageException(result);
      }
      return result;
    }

    @Override
    public LvbIM_TopUserMessage buildPartial() {
      LvbIM_TopUserMessage result = new LvbIM_TopUserMessage(this, null);
      result.channelID_ = channelID_;
      result.onlineNum_ = onlineNum_;
      result.list_ = java.util.Collections.unmodifiableList(new java.util.ArrayList<>(list_));
      result.bitField0_ = bitField0_;
      onBuilt();
      return result;
    }

    @Override
    public Builder mergeFrom(Message other) {
      if (other instanceof LvbIM_TopUserMessage) {
        return mergeFrom((LvbIM_TopUserMessage) other);
      }
      super.mergeFrom(other);
      return this;
    }

    public Builder mergeFrom(LvbIM_TopUserMessage other) {
      if (other == LvbIM_TopUserMessage.getDefaultInstance()) {
        return this;
      }
      if ((other.bitField0_ & 0x00000001) != 0) {
        channelID_ = other.channelID_;
        bitField0_ |= 0x00000001;
        onChanged();
      }
      if ((other.bitField0_ & 0x00000002) != 0) {
        onlineNum_ = other.onlineNum_;
        bitField0_ |= 0x00000002;
        onChanged();
      }
      if (!other.list_.isEmpty()) {
        java.util.List<LvbIM_UserInfo> merged = new java.util.ArrayList<>(list_);
        merged.addAll(other.list_);
        list_ = merged;
        onChanged();
      }
      mergeUnknownFields(other.getUnknownFields());
      return this;
    }

    @Override
    public final boolean isInitialized() {
      return buildPartial().isInitialized();
    }

    @Override
    public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
      LvbIM_TopUserMessage parsedMessage = null;
      try {
        parsedMessage = LvbIM_TopUserMessage.PARSER.parsePartialFrom(input, extensionRegistry);
      } catch (InvalidProtocolBufferException e) {
        parsedMessage = (LvbIM_TopUserMessage) e.getUnfinishedMessage();
        throw e;
      } finally {
        if (parsedMessage != null) {
          mergeFrom(parsedMessage);
        }
      }
      return this;
    }

    public Builder setChannelID(int value) {
      bitField0_ |= 0x00000001;
      channelID_ = value;
      onChanged();
      return this;
    }

    public Builder setOnlineNum(int value) {
      bitField0_ |= 0x00000002;
      onlineNum_ = value;
      onChanged();
      return this;
    }

    public Builder addList(LvbIM_UserInfo value) {
      java.util.List<LvbIM_UserInfo> list = new java.util.ArrayList<>(list_);
      list.add(value);
      list_ = list;
      onChanged();
      return this;
    }
  }
}

/** The getters of LvbIM_TopUserMessage (the message and its builder's view). */
public interface LvbIM_TopUserMessageOrBuilder extends MessageOrBuilder {
  boolean hasChannelID();
  int getChannelID();
  boolean hasOnlineNum();
  int getOnlineNum();
  List<LvbIM_UserInfo> getListList();
  List<? extends LvbIM_UserInfoOrBuilder> getListOrBuilderList();
  int getListCount();
  LvbIM_UserInfo getList(int index);
  LvbIM_UserInfoOrBuilder getListOrBuilder(int index);
}

/**
 * Immutable message with five fields. Each field's presence is one bit of bitField0_, from 0x1 for
 * field 1 up to 0x10 for field 5.
 */
public static final class LvbIM_UserInfo
  extends GeneratedMessage
  implements LvbIM_UserInfoOrBuilder
{
  private static final long serialVersionUID = 0L;
  public static final int INTEGRATEDSYSUSERID_FIELD_NUMBER = 1;
  public static final int NICKNAME_FIELD_NUMBER = 2;
  public static final int LEVEL_FIELD_NUMBER = 3;
  public static final int AUTHENTICATED_FIELD_NUMBER = 4;
  public static final int RELATION_FIELD_NUMBER = 5;
  public static Parser<LvbIM_UserInfo> PARSER = new AbstractParser<LvbIM_UserInfo>() {
	{
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	@Override
	public LvbIM_UserInfo parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
		// Entry point used by AbstractParser. It only delegates.
		return parseUserInfo(input, extensionRegistry);
	}

	public LvbIM_UserInfo parseUserInfo(CodedInputStream input,
			ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
		return new LvbIM_UserInfo(input, extensionRegistry, null);
	}
};
  private static final LvbIM_UserInfo defaultInstance = new LvbIM_UserInfo(true);
  private final UnknownFieldSet unknownFields;
  int bitField0_;
  Object integratedSysUserID_;
  Object nickname_;
  int level_;
  int authenticated_;
  int relation_;
  
  /**
   * The default instance skips parsing and only gets default values here. Its bitField0_ stays 0,
   * so every has method and isInitialized return false for it.
   */
  static
  {
    defaultInstance.initFields();
  }
  
  /**
   * The extra parameter is never read. It only gives this package-visible constructor a signature
   * distinct from the private one.
   */
  LvbIM_UserInfo(GeneratedMessage.Builder<?> builder, Void unused)
  {
    this(builder);
    // never executes; only keeps a reference to Hack
    if (Boolean.FALSE) {
      System.out.println(Hack.class);
    }
  }
  
  LvbIM_UserInfo(CodedInputStream input, ExtensionRegistryLite extensionRegistry, Void unused)
  {
    this(input, extensionRegistry);
    if (Boolean.FALSE) {
      System.out.println(Hack.class);
    }
  }
  
  private LvbIM_UserInfo(GeneratedMessage.Builder<?> builder)
  {
    super(builder);
    this.memoizedIsInitialized = -1;
    this.memoizedSerializedSize = -1;
    this.unknownFields = builder.getUnknownFields();
    if (Boolean.FALSE) {
      System.out.println(Hack.class);
    }
  }
  
  public Builder toBuilder()
  {
    return toTypedBuilder();
  }
  
  private LvbIM_UserInfo(boolean noInit)
  {
    this.memoizedIsInitialized = -1;
    this.memoizedSerializedSize = -1;
    this.unknownFields = UnknownFieldSet.getDefaultInstance();
    if (Boolean.FALSE) {
      System.out.println(Hack.class);
    }
  }
  
  public static LvbIM_UserInfo getDefaultInstance()
  {
    return defaultInstance;
  }
  
  @Override
  public LvbIM_UserInfo getDefaultInstanceForType()
  {
    return defaultInstance;
  }
  
  @Override
  public final UnknownFieldSet getUnknownFields()
  {
    return this.unknownFields;
  }
  
  private LvbIM_UserInfo(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
  {
    try
    {
      this.memoizedIsInitialized = -1;
      this.memoizedSerializedSize = -1;
      // Defaults ("" and 0) are set first, so a field absent from the input reads as its default
      // while its presence bit stays clear.
      initFields();
      UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();
      boolean done = false;
      try
      {
        // A field that appears twice overwrites the earlier value, so the last one wins.
        while (!done)
        {
          // Each tag is the field number shifted left three bits, plus the wire type. Tag 0 marks
          // the end of input.
          int tag = input.readTag();
          switch (tag)
          {
          case 0: 
            done = true;
            break;
          // Unmatched tags are kept as unknown fields and leave presence bits clear. This includes
          // a known field with an unexpected wire type, such as 26 (field 3, length-delimited). A
          // false return ends parsing.
          default: 
            boolean notDone = parseUnknownField(input, unknownFields, extensionRegistry, tag);
            if (!notDone) {
              done = true;
            }
            break;
          // 10 = 1 << 3 | 2, field 1 length-delimited. Tag 18 is field 2 in the same way.
          case 10: 
          {
            ByteString bs = input.readBytes();
            this.bitField0_ |= 0x1;
            this.integratedSysUserID_ = bs;
            break;
          }
          case 18: 
          {
            ByteString bs = input.readBytes();
            this.bitField0_ |= 0x2;
            this.nickname_ = bs;
            break;
          }
          // 24 = 3 << 3 | 0, field 3 varint. Tags 32 and 40 are fields 4 and 5 in the same way.
          case 24: 
            this.bitField0_ |= 0x4;
            this.level_ = input.readInt32();
            break;
          case 32: 
            this.bitField0_ |= 0x8;
            this.authenticated_ = input.readInt32();
            break;
          case 40: 
            this.bitField0_ |= 0x10;
            this.relation_ = input.readInt32();
          }
        }
      }
      catch (InvalidProtocolBufferException e)
      {
        // The partly filled message is attached to the exception, so callers can see what was read
        // before the failure.
        throw e.setUnfinishedMessage(this);
      }
      catch (IOException e)
      {
        throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
      }
      finally
      {
        // This runs on success and failure alike, so an unfinished message still carries the
        // unknown fields read so far.
        this.unknownFields = unknownFields.build();
        makeExtensionsImmutable();
      }
      if (Boolean.FALSE) {
        System.out.println(Hack.class);
      }
    }
    catch (Throwable undeclared)
    {
      // passes checked parse exceptions on without declaring them
      throw sneakyThrow(undeclared);
    }
  }
  
  public static final Descriptors.Descriptor getDescriptor()
  {
    return NewProtoEntity.internal_static_LvbIM_UserInfo_descriptor;
  }
  
  @Override
  protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable()
  {
    return NewProtoEntity.internal_static_LvbIM_UserInfo_fieldAccessorTable.ensureFieldAccessorsInitialized(LvbIM_UserInfo.class, LvbIM_UserInfo.Builder.class);
  }
  
  @Override
  public Parser<LvbIM_UserInfo> getParserForType()
  {
    return PARSER;
  }
  
  @Override
  public boolean hasIntegratedSysUserID()
  {
    return (this.bitField0_ & 0x1) == 1;
  }
  
  @Override
  public String getIntegratedSysUserID()
  {
    // The field holds either a String or the raw ByteString from parsing. Decoded text is cached
    // only when the bytes are valid UTF-8, so invalid bytes stay unchanged for re-serialization,
    // and each call decodes them again.
    Object ref = this.integratedSysUserID_;
    if ((ref instanceof String)) {
      return (String)ref;
    }
    ByteString bs = (ByteString)ref;
    String s = bs.toStringUtf8();
    if (bs.isValidUtf8()) {
      this.integratedSysUserID_ = s;
    }
    return s;
  }
  
  @Override
  public ByteString getIntegratedSysUserIDBytes()
  {
    // A String value is encoded to UTF-8 once and cached for writeTo and getSerializedSize.
    Object ref = this.integratedSysUserID_;
    if ((ref instanceof String))
    {
      ByteString b = ByteString.copyFromUtf8((String)ref);
      this.integratedSysUserID_ = b;
      return b;
    }
    return (ByteString)ref;
  }
  
  @Override
  public boolean hasNickname()
  {
    return (this.bitField0_ & 0x2) == 2;
  }
  
  @Override
  public String getNickname()
  {
    // Same String/ByteString caching as getIntegratedSysUserID.
    Object ref = this.nickname_;
    if ((ref instanceof String)) {
      return (String)ref;
    }
    ByteString bs = (ByteString)ref;
    String s = bs.toStringUtf8();
    if (bs.isValidUtf8()) {
      this.nickname_ = s;
    }
    return s;
  }
  
  @Override
  public ByteString getNicknameBytes()
  {
    Object ref = this.nickname_;
    if ((ref instanceof String))
    {
      ByteString b = ByteString.copyFromUtf8((String)ref);
      this.nickname_ = b;
      return b;
    }
    return (ByteString)ref;
  }
  
  @Override
  public boolean hasLevel()
  {
    return (this.bitField0_ & 0x4) == 4;
  }
  
  @Override
  public int getLevel()
  {
    return this.level_;
  }
  
  @Override
  public boolean hasAuthenticated()
  {
    return (this.bitField0_ & 0x8) == 8;
  }
  
  @Override
  public int getAuthenticated()
  {
    return this.authenticated_;
  }
  
  @Override
  public boolean hasRelation()
  {
    return (this.bitField0_ & 0x10) == 16;
  }
  
  @Override
  public int getRelation()
  {
    return this.relation_;
  }
  
  private void initFields()
  {
    this.integratedSysUserID_ = "";
    this.nickname_ = "";
    this.level_ = 0;
    this.authenticated_ = 0;
    this.relation_ = 0;
  }
  
  private byte memoizedIsInitialized = -1;
  private int memoizedSerializedSize = -1;
  
  @Override
  public final boolean isInitialized()
  {
    // Cached result: -1 means not yet checked, 0 false, 1 true. All five fields are required, so
    // any missing presence bit makes the message uninitialized.
    byte isInitialized = this.memoizedIsInitialized;
    if (isInitialized == 1) {
      return true;
    }
    if (isInitialized == 0) {
      return false;
    }
    if (!hasIntegratedSysUserID())
    {
      this.memoizedIsInitialized = 0;
      return false;
    }
    if (!hasNickname())
    {
      this.memoizedIsInitialized = 0;
      return false;
    }
    if (!hasLevel())
    {
      this.memoizedIsInitialized = 0;
      return false;
    }
    if (!hasAuthenticated())
    {
      this.memoizedIsInitialized = 0;
      return false;
    }
    if (!hasRelation())
    {
      this.memoizedIsInitialized = 0;
      return false;
    }
    this.memoizedIsInitialized = 1;
    return true;
  }
  
  @Override
  public void writeTo(CodedOutputStream output)
    throws IOException
  {
    // This fills memoizedSerializedSize before writing. The returned value is not used here.
    getSerializedSize();
    // Only fields whose presence bit is set are written, in field-number order. Unknown fields
    // follow last, so they survive a round trip.
    if ((this.bitField0_ & 0x1) == 1) {
      output.writeBytes(1, getIntegratedSysUserIDBytes());
    }
    if ((this.bitField0_ & 0x2) == 2) {
      output.writeBytes(2, getNicknameBytes());
    }
    if ((this.bitField0_ & 0x4) == 4) {
      output.writeInt32(3, this.level_);
    }
    if ((this.bitField0_ & 0x8) == 8) {
      output.writeInt32(4, this.authenticated_);
    }
    if ((this.bitField0_ & 0x10) == 16) {
      output.writeInt32(5, this.relation_);
    }
    getUnknownFields().writeTo(output);
  }
  
  @Override
  public int getSerializedSize()
  {
    // -1 means not yet computed. The message does not change after construction, so the cached
    // size stays valid. Switching between String and ByteString keeps the same byte content.
    int size = this.memoizedSerializedSize;
    if (size != -1) {
      return size;
    }
    size = 0;
    if ((this.bitField0_ & 0x1) == 1) {
      size += CodedOutputStream.computeBytesSize(1, getIntegratedSysUserIDBytes());
    }
    if ((this.bitField0_ & 0x2) == 2) {
      size += CodedOutputStream.computeBytesSize(2, getNicknameBytes());
    }
    if ((this.bitField0_ & 0x4) == 4) {
      size += CodedOutputStream.computeInt32Size(3, this.level_);
    }
    if ((this.bitField0_ & 0x8) == 8) {
      size += CodedOutputStream.computeInt32Size(4, this.authenticated_);
    }
    if ((this.bitField0_ & 0x10) == 16) {
      size += CodedOutputStream.computeInt32Size(5, this.relation_);
    }
    size += getUnknownFields().getSerializedSize();
    this.memoizedSerializedSize = size;
    return size;
  }
  
  @Override
  protected Object writeReplace() throws ObjectStreamException
  {
    return super.writeReplace();
  }
  
  public static LvbIM_UserInfo parseFrom(ByteString data) throws InvalidProtocolBufferException
  {
    return PARSER.parseFrom(data);
  }
  
  public static LvbIM_UserInfo parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException
  {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  
  public static LvbIM_UserInfo parseFrom(byte[] data) throws InvalidProtocolBufferException
  {
    return PARSER.parseFrom(data);
  }
  
  public static LvbIM_UserInfo parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException
  {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  
  public static LvbIM_UserInfo parseFrom(InputStream input)
    throws InvalidProtocolBufferException
  {
    return PARSER.parseFrom(input);
  }
  
  public static LvbIM_UserInfo parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
    throws InvalidProtocolBufferException
  {
    return PARSER.parseFrom(input, extensionRegistry);
  }
  
  public static LvbIM_UserInfo parseDelimitedFrom(InputStream input)
    throws InvalidProtocolBufferException
  {
    return PARSER.parseDelimitedFrom(input);
  }
  
  public static LvbIM_UserInfo parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
    throws InvalidProtocolBufferException
  {
    return PARSER.parseDelimitedFrom(input, extensionRegistry);
  }
  
  public static LvbIM_UserInfo parseFrom(CodedInputStream input) throws InvalidProtocolBufferException
  {
    return PARSER.parseFrom(input);
  }
  
  public static LvbIM_UserInfo parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException
  {
    return PARSER.parseFrom(input, extensionRegistry);
  }
  
  public static LvbIM_UserInfo.Builder newBuilder()
  {
    return LvbIM_UserInfo.Builder.create();
  }
  
  @Override
  public LvbIM_UserInfo.Builder newBuilderForType()
  {
    return newBuilder();
  }
  
  public static LvbIM_UserInfo.Builder newBuilder(LvbIM_UserInfo prototype)
  {
    return newBuilder().mergeFrom(prototype);
  }
  
  public LvbIM_UserInfo.Builder toTypedBuilder()
  {
    return newBuilder(this);
  }
  
  @Override
  protected LvbIM_UserInfo.Builder newBuilderForType(GeneratedMessage.BuilderParent parent)
  {
    LvbIM_UserInfo.Builder builder = new LvbIM_UserInfo.Builder(parent, null);
    return builder;
  }
  
  /**
   * Rethrows any throwable unchanged. The unchecked cast to T lets checked exceptions pass without
   * a throws clause. The return type only lets callers write "throw".
   */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown)
    throws T
  {
    throw (T)thrown;
  }

  /**
   * Builder of LvbIM_UserInfo: holds the fields to set and their presence bits, which buildPartial
   * hands to a new message.
   */
  public static final class Builder extends GeneratedMessage.Builder<Builder> {
    private int bitField0_;
    private Object integratedSysUserID_ = "";
    private Object nickname_ = "";
    private int level_;
    private int authenticated_;
    private int relation_;

    private Builder() {
    }

    Builder(GeneratedMessage.BuilderParent parent, Void ignored) {
      super(parent);
    }

    static Builder create() {
      return new Builder();
    }

    @Override
    protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
      return NewProtoEntity.internal_static_LvbIM_UserInfo_fieldAccessorTable.ensureFieldAccessorsInitialized(LvbIM_UserInfo.class, Builder.class);
    }

    @Override
    public Descriptors.Descriptor getDescriptorForType() {
      return NewProtoEntity.internal_static_LvbIM_UserInfo_descriptor;
    }

    @Override
    public LvbIM_UserInfo getDefaultInstanceForType() {
      return LvbIM_UserInfo.getDefaultInstance();
    }

    @Override
    public Builder clear() {
      super.clear();
      integratedSysUserID_ = "";
      nickname_ = "";
      level_ = 0;
      authenticated_ = 0;
      relation_ = 0;
      bitField0_ = 0;
      return this;
    }

    @Override
    public Builder clone() {
      return create().mergeFrom(buildPartial());
    }

    @Override
    public LvbIM_UserInfo build() {
      LvbIM_UserInfo result = buildPartial();
      if (!result.isInitialized()) {
        throw newUninitializedMessageException(result);
      }
      return result;
    }

    @Override
    public LvbIM_UserInfo buildPartial() {
      LvbIM_UserInfo result = new LvbIM_UserInfo(this, null);
      result.integratedSysUserID_ = integratedSysUserID_;
      result.nickname_ = nickname_;
      result.level_ = level_;
      result.authenticated_ = authenticated_;
      result.relation_ = relation_;
      result.bitField0_ = bitField0_;
      onBuilt();
      return result;
    }

    @Override
    public Builder mergeFrom(Message other) {
      if (other instanceof LvbIM_UserInfo) {
        return mergeFrom((LvbIM_UserInfo) other);
      }
      super.mergeFrom(other);
      return this;
    }

    public Builder mergeFrom(LvbIM_UserInfo other) {
      if (other == LvbIM_UserInfo.getDefaultInstance()) {
        return this;
      }
      if ((other.bitField0_ & 0x1) != 0) {
        integratedSysUserID_ = other.integratedSysUserID_;
        bitField0_ |= 0x1;
        onChanged();
      }
      if ((other.bitField0_ & 0x2) != 0) {
        nickname_ = other.nickname_;
        bitField0_ |= 0x2;
        onChanged();
      }
      if ((other.bitField0_ & 0x4) != 0) {
        level_ = other.level_;
        bitField0_ |= 0x4;
        onChanged();
      }
      if ((other.bitField0_ & 0x8) != 0) {
        authenticated_ = other.authenticated_;
        bitField0_ |= 0x8;
        onChanged();
      }
      if ((other.bitField0_ & 0x10) != 0) {
        relation_ = other.relation_;
        bitField0_ |= 0x10;
        onChanged();
      }
      mergeUnknownFields(other.getUnknownFields());
      return this;
    }

    @Override
    public final boolean isInitialized() {
      return buildPartial().isInitialized();
    }

    @Override
    public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
      LvbIM_UserInfo parsedMessage = null;
      try {
        parsedMessage = LvbIM_UserInfo.PARSER.parsePartialFrom(input, extensionRegistry);
      } catch (InvalidProtocolBufferException e) {
        parsedMessage = (LvbIM_UserInfo) e.getUnfinishedMessage();
        throw e;
      } finally {
        if (parsedMessage != null) {
          mergeFrom(parsedMessage);
        }
      }
      return this;
    }

    public Builder setIntegratedSysUserID(String value) {
      if (value == null) {
        throw new NullPointerException();
      }
      bitField0_ |= 0x1;
      integratedSysUserID_ = value;
      onChanged();
      return this;
    }

    public Builder setNickname(String value) {
      if (value == null) {
        throw new NullPointerException();
      }
      bitField0_ |= 0x2;
      nickname_ = value;
      onChanged();
      return this;
    }

    public Builder setLevel(int value) {
      bitField0_ |= 0x4;
      level_ = value;
      onChanged();
      return this;
    }

    public Builder setAuthenticated(int value) {
      bitField0_ |= 0x8;
      authenticated_ = value;
      onChanged();
      return this;
    }

    public Builder setRelation(int value) {
      bitField0_ |= 0x10;
      relation_ = value;
      onChanged();
      return this;
    }
  }
}

/** The getters of LvbIM_UserInfo (the message and its builder's view). */
public interface LvbIM_UserInfoOrBuilder extends MessageOrBuilder {
  boolean hasIntegratedSysUserID();
  String getIntegratedSysUserID();
  ByteString getIntegratedSysUserIDBytes();
  boolean hasNickname();
  String getNickname();
  ByteString getNicknameBytes();
  boolean hasLevel();
  int getLevel();
  boolean hasAuthenticated();
  int getAuthenticated();
  boolean hasRelation();
  int getRelation();
}

/**
 * Message with five required scalar fields (numbers 1 to 5) and one repeated GagChannel field (6).
 * Instances are immutable once built or parsed, which is what lets the size and isInitialized
 * results be cached.
 */
public static final class LvbIM_UserInfoMessage extends GeneratedMessage
        implements LvbIM_UserInfoMessageOrBuilder {
    private static final LvbIM_UserInfoMessage defaultInstance;
    private static final long serialVersionUID = 0L;
    public static final int AUTHENTICATED_FIELD_NUMBER = 3;
    public static final int GAGCHANNEL_FIELD_NUMBER = 6;
    public static final int GAGEDDATETIME_FIELD_NUMBER = 5;
    public static final int ISGAGED_FIELD_NUMBER = 4;
    public static final int LEVEL_FIELD_NUMBER = 2;
    public static final int NICKNAME_FIELD_NUMBER = 1;
    public static Parser<LvbIM_UserInfoMessage> PARSER;
    int authenticated_;
    /**
     * Has-bits: 0x1 nickname, 0x2 level, 0x4 authenticated, 0x8 isGaged, 0x10 gagedDateTime. The
     * repeated field has no bit, so an empty list means absent.
     */
    int bitField0_;
    long gagedDateTime_;
    List<LvbIM_GagChannel> gagChannel_;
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

    LvbIM_UserInfoMessage(GeneratedMessage.Builder<?> builder, Void ignored) {
        this(builder);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    LvbIM_UserInfoMessage(CodedInputStream input, ExtensionRegistryLite extensionRegistry,
            Void ignored) throws InvalidProtocolBufferException {
        this(input, extensionRegistry);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    private LvbIM_UserInfoMessage(GeneratedMessage.Builder<?> builder) {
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
    private LvbIM_UserInfoMessage(boolean noInit) {
        this.memoizedIsInitialized = -1;
        this.memoizedSerializedSize = -1;
        this.unknownFields = UnknownFieldSet.getDefaultInstance();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    private LvbIM_UserInfoMessage(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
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
                        this.gagChannel_.add(input.readMessage(LvbIM_GagChannel.PARSER, extensionRegistry));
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

    public static LvbIM_UserInfoMessage getDefaultInstance() {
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

    public static LvbIM_UserInfoMessage.Builder newBuilder() {
        return LvbIM_UserInfoMessage.Builder.create();
    }

    public static LvbIM_UserInfoMessage.Builder newBuilder(
            LvbIM_UserInfoMessage prototype) {
        return newBuilder().mergeFrom(prototype);
    }

    public static LvbIM_UserInfoMessage parseDelimitedFrom(InputStream input)
            throws InvalidProtocolBufferException {
        return PARSER.parseDelimitedFrom(input);
    }

    public static LvbIM_UserInfoMessage parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseDelimitedFrom(input, extensionRegistry);
    }

    public static LvbIM_UserInfoMessage parseFrom(ByteString data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static LvbIM_UserInfoMessage parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static LvbIM_UserInfoMessage parseFrom(CodedInputStream input)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(input);
    }

    public static LvbIM_UserInfoMessage parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(input, extensionRegistry);
    }

    public static LvbIM_UserInfoMessage parseFrom(InputStream input)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(input);
    }

    public static LvbIM_UserInfoMessage parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(input, extensionRegistry);
    }

    public static LvbIM_UserInfoMessage parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static LvbIM_UserInfoMessage parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    @Override
    public LvbIM_UserInfoMessage getDefaultInstanceForType() {
        return defaultInstance;
    }

    @Override
    public final UnknownFieldSet getUnknownFields() {
        return this.unknownFields;
    }

    @Override
    public Parser<LvbIM_UserInfoMessage> getParserForType() {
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
    public List<LvbIM_GagChannel> getGagChannelList() {
        // Returns the unmodifiable list directly. Callers cannot alter the message through it.
        return this.gagChannel_;
    }

    @Override
    public int getGagChannelCount() {
        return this.gagChannel_.size();
    }

    @Override
    public LvbIM_GagChannel getGagChannel(int index) {
        return this.gagChannel_.get(index);
    }

    @Override
    public LvbIM_GagChannelOrBuilder getGagChannelOrBuilder(int index) {
        // Elements are already built messages, so each one serves as its own OrBuilder.
        return this.gagChannel_.get(index);
    }

    @Override
    public List<? extends LvbIM_GagChannelOrBuilder> getGagChannelOrBuilderList() {
        return this.gagChannel_;
    }

    @Override
    public boolean hasNickname() {
        return (this.bitField0_ & 0x1) == 1;
    }

    @Override
    protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
        return NewProtoEntity.internal_static_LvbIM_UserInfoMessage_fieldAccessorTable
                .ensureFieldAccessorsInitialized(LvbIM_UserInfoMessage.class, LvbIM_UserInfoMessage.Builder.class);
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
    public LvbIM_UserInfoMessage.Builder newBuilderForType() {
        return newBuilder();
    }

    @Override
    public LvbIM_UserInfoMessage.Builder toBuilder() {
        return newBuilder(this);
    }

    @Override
    protected LvbIM_UserInfoMessage.Builder newBuilderForType(GeneratedMessage.BuilderParent parent) {
        // The parent lets a nested builder notify its enclosing builder of changes.
        return new LvbIM_UserInfoMessage.Builder(parent, null);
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
        PARSER = new AbstractParser<LvbIM_UserInfoMessage>() {
  {
    // never executes; only keeps a reference to Hack
    if (Boolean.FALSE) {
      System.out.println(Hack.class);
    }
  }
  
  @Override
  public LvbIM_UserInfoMessage parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException
  {
    return parseMessage(input, extensionRegistry);
  }
  
  public LvbIM_UserInfoMessage parseMessage(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException
  {
    // null fills the constructor's unused marker parameter.
    return new LvbIM_UserInfoMessage(input, extensionRegistry, null);
  }
};
        defaultInstance = new LvbIM_UserInfoMessage(true);
        // The noInit constructor leaves the fields unset. This call gives the default instance the
        // same defaults a parse starts from.
        defaultInstance.initFields();
    }

  /**
   * Builder of LvbIM_UserInfoMessage: holds the fields to set and their presence bits, which buildPartial
   * hands to a new message.
   */
  public static final class Builder extends GeneratedMessage.Builder<Builder> {
    private int bitField0_;
    private int authenticated_;
    private long gagedDateTime_;
    private List<LvbIM_GagChannel> gagChannel_ = java.util.Collections.emptyList();
    private boolean isGaged_;
    private int level_;
    private Object nickname_ = "";

    private Builder() {
    }

    Builder(GeneratedMessage.BuilderParent parent, Void ignored) {
      super(parent);
    }

    static Builder create() {
      return new Builder();
    }

    @Override
    protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
      return NewProtoEntity.internal_static_LvbIM_UserInfoMessage_fieldAccessorTable.ensureFieldAccessorsInitialized(LvbIM_UserInfoMessage.class, Builder.class);
    }

    @Override
    public Descriptors.Descriptor getDescriptorForType() {
      return NewProtoEntity.internal_static_LvbIM_UserInfoMessage_descriptor;
    }

    @Override
    public LvbIM_UserInfoMessage getDefaultInstanceForType() {
      return LvbIM_UserInfoMessage.getDefaultInstance();
    }

    @Override
    public Builder clear() {
      super.clear();
      authenticated_ = 0;
      gagedDateTime_ = 0;
      gagChannel_ = java.util.Collections.emptyList();
      isGaged_ = false;
      level_ = 0;
      nickname_ = "";
      bitField0_ = 0;
      return this;
    }

    @Override
    public Builder clone() {
      return create().mergeFrom(buildPartial());
    }

    @Override
    public LvbIM_UserInfoMessage build() {
      LvbIM_UserInfoMessage result = buildPartial();
      if (!result.isInitialized()) {
        throw newUninitializedMessageException(result);
      }
      return result;
    }

    @Override
    public LvbIM_UserInfoMessage buildPartial() {
      LvbIM_UserInfoMessage result = new LvbIM_UserInfoMessage(this, null);
      result.authenticated_ = authenticated_;
      result.gagedDateTime_ = gagedDateTime_;
      result.gagChannel_ = java.util.Collections.unmodifiableList(new java.util.ArrayList<>(gagChannel_));
      result.isGaged_ = isGaged_;
      result.level_ = level_;
      result.nickname_ = nickname_;
      result.bitField0_ = bitField0_;
      onBuilt();
      return result;
    }

    @Override
    public Builder mergeFrom(Message other) {
      if (other instanceof LvbIM_UserInfoMessage) {
        return mergeFrom((LvbIM_UserInfoMessage) other);
      }
      super.mergeFrom(other);
      return this;
    }

    public Builder mergeFrom(LvbIM_UserInfoMessage other) {
      if (other == LvbIM_UserInfoMessage.getDefaultInstance()) {
        return this;
      }
      if ((other.bitField0_ & 0x4) != 0) {
        authenticated_ = other.authenticated_;
        bitField0_ |= 0x4;
        onChanged();
      }
      if ((other.bitField0_ & 0x10) != 0) {
        gagedDateTime_ = other.gagedDateTime_;
        bitField0_ |= 0x10;
        onChanged();
      }
      if (!other.gagChannel_.isEmpty()) {
        java.util.List<LvbIM_GagChannel> merged = new java.util.ArrayList<>(gagChannel_);
        merged.addAll(other.gagChannel_);
        gagChannel_ = merged;
        onChanged();
      }
      if ((other.bitField0_ & 0x8) != 0) {
        isGaged_ = other.isGaged_;
        bitField0_ |= 0x8;
        onChanged();
      }
      if ((other.bitField0_ & 0x2) != 0) {
        level_ = other.level_;
        bitField0_ |= 0x2;
        onChanged();
      }
      if ((other.bitField0_ & 0x1) != 0) {
        nickname_ = other.nickname_;
        bitField0_ |= 0x1;
        onChanged();
      }
      mergeUnknownFields(other.getUnknownFields());
      return this;
    }

    @Override
    public final boolean isInitialized() {
      return buildPartial().isInitialized();
    }

    @Override
    public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
      LvbIM_UserInfoMessage parsedMessage = null;
      try {
        parsedMessage = LvbIM_UserInfoMessage.PARSER.parsePartialFrom(input, extensionRegistry);
      } catch (InvalidProtocolBufferException e) {
        parsedMessage = (LvbIM_UserInfoMessage) e.getUnfinishedMessage();
        throw e;
      } finally {
        if (parsedMessage != null) {
          mergeFrom(parsedMessage);
        }
      }
      return this;
    }

    public Builder setAuthenticated(int value) {
      bitField0_ |= 0x4;
      authenticated_ = value;
      onChanged();
      return this;
    }

    public Builder setGagedDateTime(long value) {
      bitField0_ |= 0x10;
      gagedDateTime_ = value;
      onChanged();
      return this;
    }

    public Builder addGagChannel(LvbIM_GagChannel value) {
      java.util.List<LvbIM_GagChannel> list = new java.util.ArrayList<>(gagChannel_);
      list.add(value);
      gagChannel_ = list;
      onChanged();
      return this;
    }

    public Builder setIsGaged(boolean value) {
      bitField0_ |= 0x8;
      isGaged_ = value;
      onChanged();
      return this;
    }

    public Builder setLevel(int value) {
      bitField0_ |= 0x2;
      level_ = value;
      onChanged();
      return this;
    }

    public Builder setNickname(String value) {
      if (value == null) {
        throw new NullPointerException();
      }
      bitField0_ |= 0x1;
      nickname_ = value;
      onChanged();
      return this;
    }
  }
}

/** The getters of LvbIM_UserInfoMessage (the message and its builder's view). */
public interface LvbIM_UserInfoMessageOrBuilder extends MessageOrBuilder {
  String getNickname();
  ByteString getNicknameBytes();
  boolean hasLevel();
  int getLevel();
  boolean hasAuthenticated();
  int getAuthenticated();
  boolean hasIsGaged();
  boolean getIsGaged();
  boolean hasGagedDateTime();
  long getGagedDateTime();
  List<LvbIM_GagChannel> getGagChannelList();
  int getGagChannelCount();
  LvbIM_GagChannel getGagChannel(int index);
  LvbIM_GagChannelOrBuilder getGagChannelOrBuilder(int index);
  List<? extends LvbIM_GagChannelOrBuilder> getGagChannelOrBuilderList();
  boolean hasNickname();
}

/**
 * Message with three fields, all required by isInitialized: msgID (1), content (2) and type (3).
 * bitField0_ records which were set: bit 1 msgID, bit 2 content, bit 4 type.
 */
public static final class LvbIM_UserMessage extends GeneratedMessage
        implements LvbIM_UserMessageOrBuilder {
    public static final int CONTENT_FIELD_NUMBER = 2;
    public static final int MSGID_FIELD_NUMBER = 1;
    public static final int TYPE_FIELD_NUMBER = 3;
    /**
     * Built with the no-init constructor. Its fields get default values only in the static block
     * at the end, which runs after this initializer.
     */
    private static final LvbIM_UserMessage defaultInstance = new LvbIM_UserMessage(true);
    private static final long serialVersionUID = 0;
    public static Parser<LvbIM_UserMessage> PARSER = new AbstractParser<LvbIM_UserMessage>() {
    {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public LvbIM_UserMessage parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        // Performs a partial parse, so required fields are not checked here. The null argument
        // selects the package-level constructor.
        return new LvbIM_UserMessage(input, extensionRegistry, null);
    }
};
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
    LvbIM_UserMessage(GeneratedMessage.Builder builder, Void unused) {
        this(builder);
        // This branch never runs, since Boolean.FALSE unboxes to false; it only keeps a reference
        // to Hack in this class.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    LvbIM_UserMessage(CodedInputStream input, ExtensionRegistryLite extensionRegistry,
            Void unused) throws InvalidProtocolBufferException {
        this(input, extensionRegistry);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    private LvbIM_UserMessage(GeneratedMessage.Builder<?> builder) {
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
    private LvbIM_UserMessage(boolean noInit) {
        unknownFields = UnknownFieldSet.getDefaultInstance();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static LvbIM_UserMessage getDefaultInstance() {
        return defaultInstance;
    }

    @Override
    public LvbIM_UserMessage getDefaultInstanceForType() {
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
    private LvbIM_UserMessage(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        initFields();
        UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();
        try {
            boolean done = false;
            while (!done) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        done = true;
                        break;
                    // A tag is field number << 3 | wire type, so 8 is field 1 as a varint.
                    case 8:
                        this.bitField0_ |= 1;
                        this.msgID_ = input.readInt64();
                        break;
                    // 18 is field 2, length-delimited (2 << 3 | 2). It is kept as raw bytes and
                    // decoded to a String only when getContent is called.
                    case 18:
                        ByteString bytes = input.readBytes();
                        this.bitField0_ |= 2;
                        this.content_ = bytes;
                        break;
                    // 24 is field 3 as a varint.
                    case 24:
                        this.bitField0_ |= 4;
                        this.type_ = input.readInt32();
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
            this.unknownFields = unknownFields.build();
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
        return NewProtoEntity.internal_static_LvbIM_UserMessage_fieldAccessorTable.ensureFieldAccessorsInitialized(LvbIM_UserMessage.class,
                LvbIM_UserMessage.Builder.class);
    }

    @Override
    public Parser<LvbIM_UserMessage> getParserForType() {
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
            output.writeInt64(1, this.msgID_);
        }
        if ((this.bitField0_ & 2) == 2) {
            output.writeBytes(2, getContentBytes());
        }
        if ((this.bitField0_ & 4) == 4) {
            output.writeInt32(3, this.type_);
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
        size = (this.bitField0_ & 1) == 1 ? 0 + CodedOutputStream.computeInt64Size(1, this.msgID_) : 0;
        if ((this.bitField0_ & 2) == 2) {
            size += CodedOutputStream.computeBytesSize(2, getContentBytes());
        }
        if ((this.bitField0_ & 4) == 4) {
            size += CodedOutputStream.computeInt32Size(3, this.type_);
        }
        size += getUnknownFields().getSerializedSize();
        this.memoizedSerializedSize = size;
        return size;
    }

    @Override
    protected Object writeReplace() throws ObjectStreamException {
        return super.writeReplace();
    }

    public static LvbIM_UserMessage parseFrom(ByteString data) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static LvbIM_UserMessage parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static LvbIM_UserMessage parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static LvbIM_UserMessage parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static LvbIM_UserMessage parseFrom(InputStream input)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(input);
    }

    public static LvbIM_UserMessage parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(input, extensionRegistry);
    }

    public static LvbIM_UserMessage parseDelimitedFrom(InputStream input)
            throws InvalidProtocolBufferException {
        return PARSER.parseDelimitedFrom(input);
    }

    public static LvbIM_UserMessage parseDelimitedFrom(InputStream input,
            ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return PARSER.parseDelimitedFrom(input, extensionRegistry);
    }

    public static LvbIM_UserMessage parseFrom(CodedInputStream input) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(input);
    }

    public static LvbIM_UserMessage parseFrom(CodedInputStream input,
            ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(input, extensionRegistry);
    }

    public static LvbIM_UserMessage.Builder newBuilder() {
        return LvbIM_UserMessage.Builder.create();
    }

    @Override
    public LvbIM_UserMessage.Builder newBuilderForType() {
        return newBuilder();
    }

    public static LvbIM_UserMessage.Builder newBuilder(LvbIM_UserMessage prototype) {
        return newBuilder().mergeFrom(prototype);
    }

    public LvbIM_UserMessage.Builder toBuilder() {
        return newBuilder(this);
    }

    @Override
    protected LvbIM_UserMessage.Builder newBuilderForType(GeneratedMessage.BuilderParent parent) {
        return new LvbIM_UserMessage.Builder(parent, null);
    }

    static {
        // Runs after defaultInstance is built and gives it msgID 0, content "" and type 0, with no
        // has-bits set.
        defaultInstance.initFields();
    }

  /**
   * Builder of LvbIM_UserMessage: holds the fields to set and their presence bits, which buildPartial
   * hands to a new message.
   */
  public static final class Builder extends GeneratedMessage.Builder<Builder> {
    private int bitField0_;
    private Object content_ = "";
    private long msgID_;
    private int type_;

    private Builder() {
    }

    Builder(GeneratedMessage.BuilderParent parent, Void ignored) {
      super(parent);
    }

    static Builder create() {
      return new Builder();
    }

    @Override
    protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
      return NewProtoEntity.internal_static_LvbIM_UserMessage_fieldAccessorTable.ensureFieldAccessorsInitialized(LvbIM_UserMessage.class, Builder.class);
    }

    @Override
    public Descriptors.Descriptor getDescriptorForType() {
      return NewProtoEntity.internal_static_LvbIM_UserMessage_descriptor;
    }

    @Override
    public LvbIM_UserMessage getDefaultInstanceForType() {
      return LvbIM_UserMessage.getDefaultInstance();
    }

    @Override
    public Builder clear() {
      super.clear();
      content_ = "";
      msgID_ = 0;
      type_ = 0;
      bitField0_ = 0;
      return this;
    }

    @Override
    public Builder clone() {
      return create().mergeFrom(buildPartial());
    }

    @Override
    public LvbIM_UserMessage build() {
      LvbIM_UserMessage result = buildPartial();
      if (!result.isInitialized()) {
        throw newUninitializedMessageException(result);
      }
      return result;
    }

    @Override
    public LvbIM_UserMessage buildPartial() {
      LvbIM_UserMessage result = new LvbIM_UserMessage(this, null);
      result.content_ = content_;
      result.msgID_ = msgID_;
      result.type_ = type_;
      result.bitField0_ = bitField0_;
      onBuilt();
      return result;
    }

    @Override
    public Builder mergeFrom(Message other) {
      if (other instanceof LvbIM_UserMessage) {
        return mergeFrom((LvbIM_UserMessage) other);
      }
      super.mergeFrom(other);
      return this;
    }

    public Builder mergeFrom(LvbIM_UserMessage other) {
      if (other == LvbIM_UserMessage.getDefaultInstance()) {
        return this;
      }
      if ((other.bitField0_ & 2) != 0) {
        content_ = other.content_;
        bitField0_ |= 2;
        onChanged();
      }
      if ((other.bitField0_ & 1) != 0) {
        msgID_ = other.msgID_;
        bitField0_ |= 1;
        onChanged();
      }
      if ((other.bitField0_ & 4) != 0) {
        type_ = other.type_;
        bitField0_ |= 4;
        onChanged();
      }
      mergeUnknownFields(other.getUnknownFields());
      return this;
    }

    @Override
    public final boolean isInitialized() {
      return buildPartial().isInitialized();
    }

    @Override
    public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
      LvbIM_UserMessage parsedMessage = null;
      try {
        parsedMessage = LvbIM_UserMessage.PARSER.parsePartialFrom(input, extensionRegistry);
      } catch (InvalidProtocolBufferException e) {
        parsedMessage = (LvbIM_UserMessage) e.getUnfinishedMessage();
        throw e;
      } finally {
        if (parsedMessage != null) {
          mergeFrom(parsedMessage);
        }
      }
      return this;
    }

    public Builder setContent(String value) {
      if (value == null) {
        throw new NullPointerException();
      }
      bitField0_ |= 2;
      content_ = value;
      onChanged();
      return this;
    }

    public Builder setMsgID(long value) {
      bitField0_ |= 1;
      msgID_ = value;
      onChanged();
      return this;
    }

    public Builder setType(int value) {
      bitField0_ |= 4;
      type_ = value;
      onChanged();
      return this;
    }
  }
}

/** The getters of LvbIM_UserMessage (the message and its builder's view). */
public interface LvbIM_UserMessageOrBuilder extends MessageOrBuilder {
  boolean hasMsgID();
  long getMsgID();
  boolean hasContent();
  String getContent();
  ByteString getContentBytes();
  boolean hasType();
  int getType();
}
}
