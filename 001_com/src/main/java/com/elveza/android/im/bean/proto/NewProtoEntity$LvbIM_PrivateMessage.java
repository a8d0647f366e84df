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
 * Message with two string fields, user ID (field 1) and content (field 2), plus an int content
 * type (field 3). All three must be present for isInitialized to pass.
 */
public final class NewProtoEntity$LvbIM_PrivateMessage
  extends GeneratedMessage
  implements NewProtoEntity$LvbIM_PrivateMessageOrBuilder
{
  public static final int CONTENTTYPE_FIELD_NUMBER = 3;
  public static final int CONTENT_FIELD_NUMBER = 2;
  public static final int INTEGRATEDSYSUSERID_FIELD_NUMBER = 1;
  private static final long serialVersionUID = 0L;
  public static gg<NewProtoEntity$LvbIM_PrivateMessage> PARSER = new NewProtoEntity$LvbIM_PrivateMessage$1();
  private static final NewProtoEntity$LvbIM_PrivateMessage defaultInstance = new NewProtoEntity$LvbIM_PrivateMessage(true);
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
  private final hw unknownFields;

  static
  {
    defaultInstance.initFields();
  }

  NewProtoEntity$LvbIM_PrivateMessage(dm builder, NewProtoEntity$1 marker)
  {
    this(builder);
    // Never executed; only references Hack.class
    if (Boolean.FALSE)
    {
      System.out.println(Hack.class);
    }
  }

  NewProtoEntity$LvbIM_PrivateMessage(z input, dc extensionRegistry, NewProtoEntity$1 marker)
  {
    this(input, extensionRegistry);
    if (Boolean.FALSE)
    {
      System.out.println(Hack.class);
    }
  }

  private NewProtoEntity$LvbIM_PrivateMessage(dm<?> builder)
  {
    super(builder);
    this.unknownFields = builder.getUnknownFields();
    if (Boolean.FALSE)
    {
      System.out.println(Hack.class);
    }
  }

  private NewProtoEntity$LvbIM_PrivateMessage(boolean noInit)
  {
    this.unknownFields = hw.b();
    if (Boolean.FALSE)
    {
      System.out.println(Hack.class);
    }
  }

  private NewProtoEntity$LvbIM_PrivateMessage(z input, dc extensionRegistry)
  {
    try
    {
      initFields();
      hx unknownFieldsBuilder = hw.a();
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
            int tag = input.a();
            switch (tag)
            {
              case 0:
                done = 1;
                continue;
              // Tag 10 is field 1 with wire type 2 (length-delimited): (1 << 3) | 2 = 10. Raw
              // bytes are kept, and UTF-8 decoding waits until the String getter is called.
              case 10:
                {
                  ByteString bytes = input.m();
                  this.bitField0_ |= 1;
                  this.integratedSysUserID_ = bytes;
                  continue;
                }
              // Tag 18 is field 2, length-delimited: (2 << 3) | 2 = 18.
              case 18:
                {
                  ByteString bytes = input.m();
                  this.bitField0_ |= 2;
                  this.content_ = bytes;
                  continue;
                }
              // Tag 24 is field 3, varint: (3 << 3) | 0 = 24.
              case 24:
                this.bitField0_ |= 4;
                this.contentType_ = input.g();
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
      throw rethrowUnchecked(thrown);
    }
  }

  public static final ca getDescriptor()
  {
    return NewProtoEntity.internal_static_LvbIM_PrivateMessage_descriptor;
  }

  public static NewProtoEntity$LvbIM_PrivateMessage getDefaultInstance()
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

  public static NewProtoEntity$LvbIM_PrivateMessage$Builder newBuilder()
  {
    return NewProtoEntity$LvbIM_PrivateMessage$Builder.create();
  }

  public static NewProtoEntity$LvbIM_PrivateMessage$Builder newBuilder(NewProtoEntity$LvbIM_PrivateMessage prototype)
  {
    return newBuilder().mergeFrom(prototype);
  }

  public static NewProtoEntity$LvbIM_PrivateMessage parseDelimitedFrom(InputStream input)
    throws InvalidProtocolBufferException
  {
    return PARSER.c(input);
  }

  public static NewProtoEntity$LvbIM_PrivateMessage parseDelimitedFrom(InputStream input, dc extensionRegistry)
    throws InvalidProtocolBufferException
  {
    return PARSER.e(input, extensionRegistry);
  }

  public static NewProtoEntity$LvbIM_PrivateMessage parseFrom(ByteString data)
  {
    return PARSER.b(data);
  }

  public static NewProtoEntity$LvbIM_PrivateMessage parseFrom(ByteString data, dc extensionRegistry)
  {
    return PARSER.c(data, extensionRegistry);
  }

  public static NewProtoEntity$LvbIM_PrivateMessage parseFrom(z input)
  {
    return PARSER.b(input);
  }

  public static NewProtoEntity$LvbIM_PrivateMessage parseFrom(z input, dc extensionRegistry)
  {
    return PARSER.d(input, extensionRegistry);
  }

  public static NewProtoEntity$LvbIM_PrivateMessage parseFrom(InputStream input)
    throws InvalidProtocolBufferException
  {
    return PARSER.d(input);
  }

  public static NewProtoEntity$LvbIM_PrivateMessage parseFrom(InputStream input, dc extensionRegistry)
    throws InvalidProtocolBufferException
  {
    return PARSER.f(input, extensionRegistry);
  }

  public static NewProtoEntity$LvbIM_PrivateMessage parseFrom(byte[] data)
  {
    return PARSER.b(data);
  }

  public static NewProtoEntity$LvbIM_PrivateMessage parseFrom(byte[] data, dc extensionRegistry)
  {
    return PARSER.b(data, extensionRegistry);
  }

  @Override
  public NewProtoEntity$LvbIM_PrivateMessage getDefaultInstanceForType()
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
  public gg<NewProtoEntity$LvbIM_PrivateMessage> getParserForType()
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
      j = 0 + CodedOutputStream.c(1, getIntegratedSysUserIDBytes());
    if ((0x2 & this.bitField0_) == 2)
      j += CodedOutputStream.c(2, getContentBytes());
    if ((0x4 & this.bitField0_) == 4)
      j += CodedOutputStream.f(3, this.contentType_);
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
  protected du internalGetFieldAccessorTable()
  {
    return NewProtoEntity.internal_static_LvbIM_PrivateMessage_fieldAccessorTable.a(NewProtoEntity$LvbIM_PrivateMessage.class, NewProtoEntity$LvbIM_PrivateMessage$Builder.class);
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
  public NewProtoEntity$LvbIM_PrivateMessage$Builder newBuilderForType()
  {
    return newBuilder();
  }

  @Override
  public NewProtoEntity$LvbIM_PrivateMessage$Builder toBuilder()
  {
    return newBuilder(this);
  }

  @Override
  protected NewProtoEntity$LvbIM_PrivateMessage$Builder newBuilderForType(do_ parent)
  {
    NewProtoEntity$LvbIM_PrivateMessage$Builder builder = new NewProtoEntity$LvbIM_PrivateMessage$Builder(parent, null);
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
    // Computing the size first caches the byte form of both strings, so the writes below reuse
    // them.
    getSerializedSize();
    if ((0x1 & this.bitField0_) == 1)
      output.a(1, getIntegratedSysUserIDBytes());
    if ((0x2 & this.bitField0_) == 2)
      output.a(2, getContentBytes());
    if ((0x4 & this.bitField0_) == 4)
      output.b(3, this.contentType_);
    getUnknownFields().writeTo(output);
  }

  // Rethrows any throwable without declaring it
  private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T
  {
    throw (T) thrown;
  }
}
