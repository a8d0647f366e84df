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

/**
 * Immutable message with seven fields, numbered 1 to 7 on the wire. isInitialized requires all
 * seven. Each field has a presence bit in bitField0_.
 */
public final class NewProtoEntity$LvbIM_MoneyGiftMessage extends GeneratedMessage
  implements NewProtoEntity$LvbIM_MoneyGiftMessageOrBuilder
{
  private static final NewProtoEntity$LvbIM_MoneyGiftMessage defaultInstance;

  public static Parser<NewProtoEntity$LvbIM_MoneyGiftMessage> PARSER = new NewProtoEntity$LvbIM_MoneyGiftMessage$1();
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
  NewProtoEntity$LvbIM_UserInfo sender_;
  private final UnknownFieldSet unknownFields;

  static
  {
    // Built with the constructor that reads no input, so its fields only get the defaults set by
    // initFields.
    defaultInstance = new NewProtoEntity$LvbIM_MoneyGiftMessage(true);
    defaultInstance.initFields();
  }

  NewProtoEntity$LvbIM_MoneyGiftMessage(GeneratedMessage.Builder builder, NewProtoEntity$1 unused)
  {
    this(builder);
    // Never runs; only keeps a reference to Hack.
    if (Boolean.FALSE)
      System.out.println(Hack.class);
  }

  NewProtoEntity$LvbIM_MoneyGiftMessage(CodedInputStream input, ExtensionRegistryLite extensionRegistry, NewProtoEntity$1 unused)
  {
    this(input, extensionRegistry);
    if (Boolean.FALSE)
      System.out.println(Hack.class);
  }

  private NewProtoEntity$LvbIM_MoneyGiftMessage(GeneratedMessage.Builder<?> builder)
  {
    super(builder);
    this.unknownFields = builder.getUnknownFields();
    if (Boolean.FALSE)
      System.out.println(Hack.class);
  }

  private NewProtoEntity$LvbIM_MoneyGiftMessage(boolean noInit)
  {
    this.unknownFields = UnknownFieldSet.b();
    if (Boolean.FALSE)
      System.out.println(Hack.class);
  }

  private NewProtoEntity$LvbIM_MoneyGiftMessage(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
  {
    try
    {
      // Defaults are set first, so fields absent from the input read as zero, empty or the default
      // sender while their bits stay clear.
      initFields();
      UnknownFieldSet.Builder unknownFieldsBuilder = UnknownFieldSet.a();
      int i = 0;
      while (i == 0)
      {
        try
        {
          try
          {
            int tag = input.a();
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
              this.giftID_ = input.f();
              continue;
            case 16:
              this.bitField0_ |= 2;
              this.giftType_ = input.g();
              continue;
            case 24:
              this.bitField0_ |= 4;
              this.giftNum_ = input.g();
              continue;
            case 32:
              this.bitField0_ |= 8;
              this.money_ = input.g();
              continue;
            case 42:
            {
              // Merge into an already read sender, if any.
              NewProtoEntity$LvbIM_UserInfo$Builder builder;
              // A sender that appears more than once is merged with the earlier copy rather than
              // replacing it.
              if ((0x10 & this.bitField0_) == 16)
                builder = this.sender_.toTypedBuilder();
              else
                builder = null;
              this.sender_ = input.readMessage(NewProtoEntity$LvbIM_UserInfo.PARSER, extensionRegistry);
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
              this.channelID_ = input.g();
              continue;
            case 58:
            {
              // Kept as raw bytes. UTF-8 decoding waits until getRemark.
              ByteString bytes = input.m();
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
          this.unknownFields = unknownFieldsBuilder.a();
          makeExtensionsImmutable();
          throw e;
        }
      }
      this.unknownFields = unknownFieldsBuilder.a();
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

  public static NewProtoEntity$LvbIM_MoneyGiftMessage getDefaultInstance()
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
    this.sender_ = NewProtoEntity$LvbIM_UserInfo.getDefaultInstance();
    this.channelID_ = 0;
    this.remark_ = "";
  }

  public static NewProtoEntity$LvbIM_MoneyGiftMessage$Builder newBuilder()
  {
    return NewProtoEntity$LvbIM_MoneyGiftMessage$Builder.create();
  }

  public static NewProtoEntity$LvbIM_MoneyGiftMessage$Builder newBuilder(NewProtoEntity$LvbIM_MoneyGiftMessage message)
  {
    return newBuilder().mergeFrom(message);
  }

  public static NewProtoEntity$LvbIM_MoneyGiftMessage parseDelimitedFrom(InputStream stream)
    throws InvalidProtocolBufferException
  {
    return PARSER.c(stream);
  }

  public static NewProtoEntity$LvbIM_MoneyGiftMessage parseDelimitedFrom(InputStream stream, ExtensionRegistryLite extensionRegistry)
    throws InvalidProtocolBufferException
  {
    return PARSER.e(stream, extensionRegistry);
  }

  public static NewProtoEntity$LvbIM_MoneyGiftMessage parseFrom(ByteString data)
  {
    return PARSER.b(data);
  }

  public static NewProtoEntity$LvbIM_MoneyGiftMessage parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry)
  {
    return PARSER.c(data, extensionRegistry);
  }

  public static NewProtoEntity$LvbIM_MoneyGiftMessage parseFrom(InputStream stream)
    throws InvalidProtocolBufferException
  {
    return PARSER.d(stream);
  }

  public static NewProtoEntity$LvbIM_MoneyGiftMessage parseFrom(InputStream stream, ExtensionRegistryLite extensionRegistry)
    throws InvalidProtocolBufferException
  {
    return PARSER.f(stream, extensionRegistry);
  }

  public static NewProtoEntity$LvbIM_MoneyGiftMessage parseFrom(CodedInputStream input)
  {
    return PARSER.b(input);
  }

  public static NewProtoEntity$LvbIM_MoneyGiftMessage parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
  {
    return PARSER.d(input, extensionRegistry);
  }

  public static NewProtoEntity$LvbIM_MoneyGiftMessage parseFrom(byte[] data)
  {
    return PARSER.b(data);
  }

  public static NewProtoEntity$LvbIM_MoneyGiftMessage parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry)
  {
    return PARSER.b(data, extensionRegistry);
  }

  @Override
  public int getChannelID()
  {
    return this.channelID_;
  }

  @Override
  public NewProtoEntity$LvbIM_MoneyGiftMessage getDefaultInstanceForType()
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
  public Parser<NewProtoEntity$LvbIM_MoneyGiftMessage> getParserForType()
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
      j = 0 + CodedOutputStream.d(1, this.giftID_);
    if ((0x2 & this.bitField0_) == 2)
      j += CodedOutputStream.f(2, this.giftType_);
    if ((0x4 & this.bitField0_) == 4)
      j += CodedOutputStream.f(3, this.giftNum_);
    if ((0x8 & this.bitField0_) == 8)
      j += CodedOutputStream.f(4, this.money_);
    if ((0x10 & this.bitField0_) == 16)
      j += CodedOutputStream.c(5, this.sender_);
    if ((0x20 & this.bitField0_) == 32)
      j += CodedOutputStream.f(6, this.channelID_);
    if ((0x40 & this.bitField0_) == 64)
      j += CodedOutputStream.computeBytesSize(7, getRemarkBytes());
    // Unknown fields count toward the size, matching what writeTo emits.
    int k = j + getUnknownFields().getSerializedSize();
    this.memoizedSerializedSize = k;
    return k;
  }

  @Override
  public NewProtoEntity$LvbIM_UserInfo getSender()
  {
    return this.sender_;
  }

  @Override
  public NewProtoEntity$LvbIM_UserInfoOrBuilder getSenderOrBuilder()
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
  public NewProtoEntity$LvbIM_MoneyGiftMessage$Builder newBuilderForType()
  {
    return newBuilder();
  }

  public Message.Builder toBuilder()
  {
    return toTypedBuilder();
  }

  public NewProtoEntity$LvbIM_MoneyGiftMessage$Builder toTypedBuilder()
  {
    return newBuilder(this);
  }

  @Override
  protected NewProtoEntity$LvbIM_MoneyGiftMessage$Builder newBuilderForType(GeneratedMessage.BuilderParent parent)
  {
    return new NewProtoEntity$LvbIM_MoneyGiftMessage$Builder(parent, null);
  }

  @Override
  protected Object writeReplace()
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
      output.a(1, this.giftID_);
    if ((0x2 & this.bitField0_) == 2)
      output.b(2, this.giftType_);
    if ((0x4 & this.bitField0_) == 4)
      output.b(3, this.giftNum_);
    if ((0x8 & this.bitField0_) == 8)
      output.b(4, this.money_);
    if ((0x10 & this.bitField0_) == 16)
      output.a(5, this.sender_);
    if ((0x20 & this.bitField0_) == 32)
      output.b(6, this.channelID_);
    if ((0x40 & this.bitField0_) == 64)
      output.writeBytes(7, getRemarkBytes());
    getUnknownFields().writeTo(output);
  }

  @Override
  protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable()
  {
    return NewProtoEntity.internal_static_LvbIM_MoneyGiftMessage_fieldAccessorTable.ensureFieldAccessorsInitialized(NewProtoEntity$LvbIM_MoneyGiftMessage.class, NewProtoEntity$LvbIM_MoneyGiftMessage$Builder.class);
  }

  // Rethrows any throwable without declaring it.
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
  {
    // The unchecked cast lets the original throwable be rethrown unchanged.
    throw (T) thrown;
  }
}
