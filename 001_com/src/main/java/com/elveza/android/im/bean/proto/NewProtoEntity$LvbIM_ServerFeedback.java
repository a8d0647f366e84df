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

/**
 * Immutable message with two required fields. Bit 0x1 of bitField0_ marks resultCode as present
 * and bit 0x2 marks resultData, so a field that was never set stays distinguishable from its
 * default value.
 */
public final class NewProtoEntity$LvbIM_ServerFeedback
  extends GeneratedMessage
  implements NewProtoEntity$LvbIM_ServerFeedbackOrBuilder
{
  public static final int RESULTCODE_FIELD_NUMBER = 1;
  public static final int RESULTDATA_FIELD_NUMBER = 2;
  private static final long serialVersionUID = 0L;
  public static Parser<NewProtoEntity$LvbIM_ServerFeedback> PARSER = new NewProtoEntity$LvbIM_ServerFeedback$1();
  /**
   * This is created without initFields, so the static block below must run after this line before
   * the defaults are filled in.
   */
  private static final NewProtoEntity$LvbIM_ServerFeedback defaultInstance = new NewProtoEntity$LvbIM_ServerFeedback(true);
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
  
  NewProtoEntity$LvbIM_ServerFeedback(GeneratedMessage.Builder builder, NewProtoEntity$1 ignored)
  {
    this(builder);
    if (Boolean.FALSE) {
      System.out.println(Hack.class);
    }
  }
  
  NewProtoEntity$LvbIM_ServerFeedback(CodedInputStream input, ExtensionRegistryLite extensionRegistry, NewProtoEntity$1 ignored)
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
  private NewProtoEntity$LvbIM_ServerFeedback(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
  {
    try
    {
      initFields();
      UnknownFieldSet.Builder unknownFieldsBuilder = UnknownFieldSet.a();
      boolean done = false;
      try
      {
        while (!done)
        {
          int tag = input.a();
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
            resultCode_ = input.g();
            break;
          // Tag 18 is field 2 with the length-delimited wire type (2 << 3 | 2). The bytes are
          // stored undecoded, and UTF-8 decoding waits until getResultData.
          case 18: 
            ByteString bytes = input.m();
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
        unknownFields = unknownFieldsBuilder.a();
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
  
  private NewProtoEntity$LvbIM_ServerFeedback(GeneratedMessage.Builder<?> builder)
  {
    super(builder);
    unknownFields = builder.getUnknownFields();
    if (Boolean.FALSE) {
      System.out.println(Hack.class);
    }
  }
  
  private NewProtoEntity$LvbIM_ServerFeedback(boolean noInit)
  {
    unknownFields = UnknownFieldSet.b();
    if (Boolean.FALSE) {
      System.out.println(Hack.class);
    }
  }
  
  public static NewProtoEntity$LvbIM_ServerFeedback getDefaultInstance()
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
  
  public static NewProtoEntity$LvbIM_ServerFeedback$Builder newBuilder()
  {
    return NewProtoEntity$LvbIM_ServerFeedback$Builder.create();
  }
  
  public static NewProtoEntity$LvbIM_ServerFeedback$Builder newBuilder(NewProtoEntity$LvbIM_ServerFeedback feedback)
  {
    return newBuilder().mergeFrom(feedback);
  }
  
  public static NewProtoEntity$LvbIM_ServerFeedback parseDelimitedFrom(InputStream input)
    throws InvalidProtocolBufferException
  {
    return PARSER.c(input);
  }
  
  public static NewProtoEntity$LvbIM_ServerFeedback parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
    throws InvalidProtocolBufferException
  {
    return PARSER.e(input, extensionRegistry);
  }
  
  public static NewProtoEntity$LvbIM_ServerFeedback parseFrom(ByteString data)
  {
    return PARSER.b(data);
  }
  
  public static NewProtoEntity$LvbIM_ServerFeedback parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry)
  {
    return PARSER.c(data, extensionRegistry);
  }
  
  public static NewProtoEntity$LvbIM_ServerFeedback parseFrom(CodedInputStream input)
  {
    return PARSER.b(input);
  }
  
  public static NewProtoEntity$LvbIM_ServerFeedback parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
  {
    return PARSER.d(input, extensionRegistry);
  }
  
  public static NewProtoEntity$LvbIM_ServerFeedback parseFrom(InputStream input)
    throws InvalidProtocolBufferException
  {
    return PARSER.d(input);
  }
  
  public static NewProtoEntity$LvbIM_ServerFeedback parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
    throws InvalidProtocolBufferException
  {
    return PARSER.f(input, extensionRegistry);
  }
  
  public static NewProtoEntity$LvbIM_ServerFeedback parseFrom(byte[] data)
  {
    return PARSER.b(data);
  }
  
  public static NewProtoEntity$LvbIM_ServerFeedback parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry)
  {
    return PARSER.b(data, extensionRegistry);
  }
  
  @Override
  public NewProtoEntity$LvbIM_ServerFeedback getDefaultInstanceForType()
  {
    return defaultInstance;
  }
  
  @Override
  public Parser<NewProtoEntity$LvbIM_ServerFeedback> getParserForType()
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
        i = 0 + CodedOutputStream.f(1, resultCode_);
      }
      size = i;
      if ((bitField0_ & 0x2) == 2) {
        size = i + CodedOutputStream.c(2, getResultDataBytes());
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
    return NewProtoEntity.internal_static_LvbIM_ServerFeedback_fieldAccessorTable.ensureFieldAccessorsInitialized(NewProtoEntity$LvbIM_ServerFeedback.class, NewProtoEntity$LvbIM_ServerFeedback$Builder.class);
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
  protected NewProtoEntity$LvbIM_ServerFeedback$Builder newBuilderForType(GeneratedMessage.BuilderParent parent)
  {
    return new NewProtoEntity$LvbIM_ServerFeedback$Builder(parent, null);
  }
  
  @Override
  public NewProtoEntity$LvbIM_ServerFeedback$Builder newBuilderForType()
  {
    return newBuilder();
  }
  
  @Override
  public NewProtoEntity$LvbIM_ServerFeedback$Builder toBuilder()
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
      output.b(1, resultCode_);
    }
    if ((bitField0_ & 0x2) == 2) {
      output.a(2, getResultDataBytes());
    }
    getUnknownFields().writeTo(output);
  }
  
  @Override
  protected Object writeReplace()
  {
    return super.writeReplace();
  }
  
  // Rethrows any throwable, checked ones included, without declaring it.
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown)
    throws T
  {
    throw (T) thrown;
  }
}
