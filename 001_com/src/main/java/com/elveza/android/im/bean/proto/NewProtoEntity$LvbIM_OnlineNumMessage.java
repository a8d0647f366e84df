package com.elveza.android.im.bean.proto;

import cn.jiajixin.nuwa.Hack;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.ca;
import com.google.protobuf.dc;
import com.google.protobuf.dm;
import com.google.protobuf.do_;
import com.google.protobuf.du;
import com.google.protobuf.gg;
import com.google.protobuf.hw;
import com.google.protobuf.hx;
import com.google.protobuf.z;

import java.io.IOException;
import java.io.InputStream;

/**
 * Immutable message with two int fields, channel ID (field 1) and num (field 2). Both must be
 * present for isInitialized to return true.
 */
public final class NewProtoEntity$LvbIM_OnlineNumMessage
  extends GeneratedMessage
  implements NewProtoEntity$LvbIM_OnlineNumMessageOrBuilder
{
  public static final int CHANNELID_FIELD_NUMBER = 1;
  public static final int NUM_FIELD_NUMBER = 2;
  private static final long serialVersionUID = 0L;
  public static gg<NewProtoEntity$LvbIM_OnlineNumMessage> PARSER = new NewProtoEntity$LvbIM_OnlineNumMessage$1();
  /**
   * Built with the constructor that skips field setup, so its field values come from the static
   * block below.
   */
  private static final NewProtoEntity$LvbIM_OnlineNumMessage defaultInstance = new NewProtoEntity$LvbIM_OnlineNumMessage(true);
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
  private final hw unknownFields;

  static
  {
    defaultInstance.initFields();
  }

  /**
   * The marker argument is never read. It only gives this constructor a signature distinct from
   * the private one it calls.
   */
  NewProtoEntity$LvbIM_OnlineNumMessage(dm builder, NewProtoEntity$1 marker)
  {
    this(builder);
    // Never executed; only references Hack.class
    if (Boolean.FALSE)
    {
      System.out.println(Hack.class);
    }
  }

  NewProtoEntity$LvbIM_OnlineNumMessage(z input, dc extensionRegistry, NewProtoEntity$1 marker)
  {
    this(input, extensionRegistry);
    if (Boolean.FALSE)
    {
      System.out.println(Hack.class);
    }
  }

  private NewProtoEntity$LvbIM_OnlineNumMessage(dm<?> builder)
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
  private NewProtoEntity$LvbIM_OnlineNumMessage(boolean noInit)
  {
    this.unknownFields = hw.b();
    if (Boolean.FALSE)
    {
      System.out.println(Hack.class);
    }
  }

  private NewProtoEntity$LvbIM_OnlineNumMessage(z input, dc extensionRegistry)
  {
    try
    {
      initFields();
      hx unknownFieldsBuilder = hw.a();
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
            int tag = input.a();
            switch (tag)
            {
              case 0:
                done = 1;
                continue;
              // Tag 8 is field 1 with wire type 0 (varint): (1 << 3) | 0 = 8.
              case 8:
                this.bitField0_ |= 1;
                this.channelID_ = input.g();
                continue;
              // Tag 16 is field 2, varint: (2 << 3) | 0 = 16.
              case 16:
                this.bitField0_ |= 2;
                this.num_ = input.g();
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
          this.unknownFields = unknownFieldsBuilder.a();
          makeExtensionsImmutable();
          throw e;
        }
      }
      this.unknownFields = unknownFieldsBuilder.a();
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

  public static final ca getDescriptor()
  {
    return NewProtoEntity.internal_static_LvbIM_OnlineNumMessage_descriptor;
  }

  public static NewProtoEntity$LvbIM_OnlineNumMessage getDefaultInstance()
  {
    return defaultInstance;
  }

  private void initFields()
  {
    this.channelID_ = 0;
    this.num_ = 0;
  }

  public static NewProtoEntity$LvbIM_OnlineNumMessage$Builder newBuilder()
  {
    return NewProtoEntity$LvbIM_OnlineNumMessage$Builder.create();
  }

  public static NewProtoEntity$LvbIM_OnlineNumMessage$Builder newBuilder(NewProtoEntity$LvbIM_OnlineNumMessage prototype)
  {
    return newBuilder().mergeFrom(prototype);
  }

  public static NewProtoEntity$LvbIM_OnlineNumMessage parseDelimitedFrom(InputStream input)
    throws InvalidProtocolBufferException
  {
    return PARSER.c(input);
  }

  public static NewProtoEntity$LvbIM_OnlineNumMessage parseDelimitedFrom(InputStream input, dc extensionRegistry)
    throws InvalidProtocolBufferException
  {
    return PARSER.e(input, extensionRegistry);
  }

  public static NewProtoEntity$LvbIM_OnlineNumMessage parseFrom(ByteString data)
  {
    return PARSER.b(data);
  }

  public static NewProtoEntity$LvbIM_OnlineNumMessage parseFrom(ByteString data, dc extensionRegistry)
  {
    return PARSER.c(data, extensionRegistry);
  }

  public static NewProtoEntity$LvbIM_OnlineNumMessage parseFrom(z input)
  {
    return PARSER.b(input);
  }

  public static NewProtoEntity$LvbIM_OnlineNumMessage parseFrom(z input, dc extensionRegistry)
  {
    return PARSER.d(input, extensionRegistry);
  }

  public static NewProtoEntity$LvbIM_OnlineNumMessage parseFrom(InputStream input)
    throws InvalidProtocolBufferException
  {
    return PARSER.d(input);
  }

  public static NewProtoEntity$LvbIM_OnlineNumMessage parseFrom(InputStream input, dc extensionRegistry)
    throws InvalidProtocolBufferException
  {
    return PARSER.f(input, extensionRegistry);
  }

  public static NewProtoEntity$LvbIM_OnlineNumMessage parseFrom(byte[] data)
  {
    return PARSER.b(data);
  }

  public static NewProtoEntity$LvbIM_OnlineNumMessage parseFrom(byte[] data, dc extensionRegistry)
  {
    return PARSER.b(data, extensionRegistry);
  }

  @Override
  public NewProtoEntity$LvbIM_OnlineNumMessage getDefaultInstanceForType()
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
  public gg<NewProtoEntity$LvbIM_OnlineNumMessage> getParserForType()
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
      j = 0x0 + CodedOutputStream.f(1, this.channelID_);
    if ((0x2 & this.bitField0_) == 2)
      j += CodedOutputStream.f(2, this.num_);
    int k = j + getUnknownFields().getSerializedSize();
    this.memoizedSerializedSize = k;
    return k;
  }

  @Override
  public final hw getUnknownFields()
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
  protected du internalGetFieldAccessorTable()
  {
    return NewProtoEntity.internal_static_LvbIM_OnlineNumMessage_fieldAccessorTable.a(NewProtoEntity$LvbIM_OnlineNumMessage.class, NewProtoEntity$LvbIM_OnlineNumMessage$Builder.class);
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
  public NewProtoEntity$LvbIM_OnlineNumMessage$Builder newBuilderForType()
  {
    return newBuilder();
  }

  @Override
  public NewProtoEntity$LvbIM_OnlineNumMessage$Builder toBuilder()
  {
    return newBuilder(this);
  }

  @Override
  protected NewProtoEntity$LvbIM_OnlineNumMessage$Builder newBuilderForType(do_ parent)
  {
    NewProtoEntity$LvbIM_OnlineNumMessage$Builder builder = new NewProtoEntity$LvbIM_OnlineNumMessage$Builder(parent, null);
    return builder;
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
    // Computes and caches the size before any field is written. The returned value is not used
    // here.
    getSerializedSize();
    if ((0x1 & this.bitField0_) == 1)
      output.b(1, this.channelID_);
    if ((0x2 & this.bitField0_) == 2)
      output.b(2, this.num_);
    getUnknownFields().writeTo(output);
  }

  // Rethrows any throwable without declaring it
  private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T
  {
    throw (T) thrown;
  }
}
