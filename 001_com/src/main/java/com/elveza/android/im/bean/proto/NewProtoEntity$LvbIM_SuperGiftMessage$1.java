package com.elveza.android.im.bean.proto;

import cn.jiajixin.nuwa.Hack;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;

/**
 * Parser for NewProtoEntity$LvbIM_SuperGiftMessage. Each call builds a new message directly from
 * the stream.
 */
final class NewProtoEntity$LvbIM_SuperGiftMessage$1
  extends AbstractParser
{
  NewProtoEntity$LvbIM_SuperGiftMessage$1()
  {
    if (Boolean.FALSE) {
      System.out.println(Hack.class);
    }
  }
  
  /**
   * Untyped entry point that returns the same result as parseMessage.
   */
  @Override
  public Object b(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
  {
    return parseMessage(input, extensionRegistry);
  }
  
  public NewProtoEntity$LvbIM_SuperGiftMessage parseMessage(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
  {
    return new NewProtoEntity$LvbIM_SuperGiftMessage(input, extensionRegistry, null);
  }
}
