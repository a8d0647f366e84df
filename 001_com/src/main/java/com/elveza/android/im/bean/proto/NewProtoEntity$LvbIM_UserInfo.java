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
import com.google.protobuf.fr;

import java.io.IOException;
import java.io.InputStream;

/**
 * Immutable message with five fields. Each field's presence is one bit of bitField0_, from 0x1 for
 * field 1 up to 0x10 for field 5.
 */
public final class NewProtoEntity$LvbIM_UserInfo
  extends GeneratedMessage
  implements NewProtoEntity$LvbIM_UserInfoOrBuilder
{
  private static final long serialVersionUID = 0L;
  public static final int INTEGRATEDSYSUSERID_FIELD_NUMBER = 1;
  public static final int NICKNAME_FIELD_NUMBER = 2;
  public static final int LEVEL_FIELD_NUMBER = 3;
  public static final int AUTHENTICATED_FIELD_NUMBER = 4;
  public static final int RELATION_FIELD_NUMBER = 5;
  public static Parser<NewProtoEntity$LvbIM_UserInfo> PARSER = new NewProtoEntity$LvbIM_UserInfo$1();
  private static final NewProtoEntity$LvbIM_UserInfo defaultInstance = new NewProtoEntity$LvbIM_UserInfo(true);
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
  NewProtoEntity$LvbIM_UserInfo(GeneratedMessage.Builder<?> builder, NewProtoEntity$1 unused)
  {
    this(builder);
    // never executes; only keeps a reference to Hack
    if (Boolean.FALSE) {
      System.out.println(Hack.class);
    }
  }
  
  NewProtoEntity$LvbIM_UserInfo(CodedInputStream input, ExtensionRegistryLite extensionRegistry, NewProtoEntity$1 unused)
  {
    this(input, extensionRegistry);
    if (Boolean.FALSE) {
      System.out.println(Hack.class);
    }
  }
  
  private NewProtoEntity$LvbIM_UserInfo(GeneratedMessage.Builder<?> builder)
  {
    super(builder);
    this.memoizedIsInitialized = -1;
    this.memoizedSerializedSize = -1;
    this.unknownFields = builder.getUnknownFields();
    if (Boolean.FALSE) {
      System.out.println(Hack.class);
    }
  }
  
  public fr toBuilder()
  {
    return toTypedBuilder();
  }
  
  private NewProtoEntity$LvbIM_UserInfo(boolean noInit)
  {
    this.memoizedIsInitialized = -1;
    this.memoizedSerializedSize = -1;
    this.unknownFields = UnknownFieldSet.b();
    if (Boolean.FALSE) {
      System.out.println(Hack.class);
    }
  }
  
  public static NewProtoEntity$LvbIM_UserInfo getDefaultInstance()
  {
    return defaultInstance;
  }
  
  @Override
  public NewProtoEntity$LvbIM_UserInfo getDefaultInstanceForType()
  {
    return defaultInstance;
  }
  
  @Override
  public final UnknownFieldSet getUnknownFields()
  {
    return this.unknownFields;
  }
  
  private NewProtoEntity$LvbIM_UserInfo(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
  {
    try
    {
      this.memoizedIsInitialized = -1;
      this.memoizedSerializedSize = -1;
      // Defaults ("" and 0) are set first, so a field absent from the input reads as its default
      // while its presence bit stays clear.
      initFields();
      UnknownFieldSet.Builder unknownFields = UnknownFieldSet.a();
      boolean done = false;
      try
      {
        // A field that appears twice overwrites the earlier value, so the last one wins.
        while (!done)
        {
          // Each tag is the field number shifted left three bits, plus the wire type. Tag 0 marks
          // the end of input.
          int tag = input.a();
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
            ByteString bs = input.m();
            this.bitField0_ |= 0x1;
            this.integratedSysUserID_ = bs;
            break;
          }
          case 18: 
          {
            ByteString bs = input.m();
            this.bitField0_ |= 0x2;
            this.nickname_ = bs;
            break;
          }
          // 24 = 3 << 3 | 0, field 3 varint. Tags 32 and 40 are fields 4 and 5 in the same way.
          case 24: 
            this.bitField0_ |= 0x4;
            this.level_ = input.g();
            break;
          case 32: 
            this.bitField0_ |= 0x8;
            this.authenticated_ = input.g();
            break;
          case 40: 
            this.bitField0_ |= 0x10;
            this.relation_ = input.g();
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
        this.unknownFields = unknownFields.a();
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
    return NewProtoEntity.internal_static_LvbIM_UserInfo_fieldAccessorTable.ensureFieldAccessorsInitialized(NewProtoEntity$LvbIM_UserInfo.class, NewProtoEntity$LvbIM_UserInfo$Builder.class);
  }
  
  @Override
  public Parser<NewProtoEntity$LvbIM_UserInfo> getParserForType()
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
      output.b(3, this.level_);
    }
    if ((this.bitField0_ & 0x8) == 8) {
      output.b(4, this.authenticated_);
    }
    if ((this.bitField0_ & 0x10) == 16) {
      output.b(5, this.relation_);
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
      size += CodedOutputStream.f(3, this.level_);
    }
    if ((this.bitField0_ & 0x8) == 8) {
      size += CodedOutputStream.f(4, this.authenticated_);
    }
    if ((this.bitField0_ & 0x10) == 16) {
      size += CodedOutputStream.f(5, this.relation_);
    }
    size += getUnknownFields().getSerializedSize();
    this.memoizedSerializedSize = size;
    return size;
  }
  
  @Override
  protected Object writeReplace()
  {
    return super.writeReplace();
  }
  
  public static NewProtoEntity$LvbIM_UserInfo parseFrom(ByteString data)
  {
    return PARSER.b(data);
  }
  
  public static NewProtoEntity$LvbIM_UserInfo parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry)
  {
    return PARSER.c(data, extensionRegistry);
  }
  
  public static NewProtoEntity$LvbIM_UserInfo parseFrom(byte[] data)
  {
    return PARSER.b(data);
  }
  
  public static NewProtoEntity$LvbIM_UserInfo parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry)
  {
    return PARSER.b(data, extensionRegistry);
  }
  
  public static NewProtoEntity$LvbIM_UserInfo parseFrom(InputStream input)
    throws InvalidProtocolBufferException
  {
    return PARSER.d(input);
  }
  
  public static NewProtoEntity$LvbIM_UserInfo parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
    throws InvalidProtocolBufferException
  {
    return PARSER.f(input, extensionRegistry);
  }
  
  public static NewProtoEntity$LvbIM_UserInfo parseDelimitedFrom(InputStream input)
    throws InvalidProtocolBufferException
  {
    return PARSER.c(input);
  }
  
  public static NewProtoEntity$LvbIM_UserInfo parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
    throws InvalidProtocolBufferException
  {
    return PARSER.e(input, extensionRegistry);
  }
  
  public static NewProtoEntity$LvbIM_UserInfo parseFrom(CodedInputStream input)
  {
    return PARSER.b(input);
  }
  
  public static NewProtoEntity$LvbIM_UserInfo parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
  {
    return PARSER.d(input, extensionRegistry);
  }
  
  public static NewProtoEntity$LvbIM_UserInfo$Builder newBuilder()
  {
    return NewProtoEntity$LvbIM_UserInfo$Builder.create();
  }
  
  @Override
  public NewProtoEntity$LvbIM_UserInfo$Builder newBuilderForType()
  {
    return newBuilder();
  }
  
  public static NewProtoEntity$LvbIM_UserInfo$Builder newBuilder(NewProtoEntity$LvbIM_UserInfo prototype)
  {
    return newBuilder().mergeFrom(prototype);
  }
  
  public NewProtoEntity$LvbIM_UserInfo$Builder toTypedBuilder()
  {
    return newBuilder(this);
  }
  
  @Override
  protected NewProtoEntity$LvbIM_UserInfo$Builder newBuilderForType(GeneratedMessage.BuilderParent parent)
  {
    NewProtoEntity$LvbIM_UserInfo$Builder builder = new NewProtoEntity$LvbIM_UserInfo$Builder(parent, null);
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
}
