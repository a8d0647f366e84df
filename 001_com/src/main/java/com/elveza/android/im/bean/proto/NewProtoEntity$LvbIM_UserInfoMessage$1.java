package com.elveza.android.im.bean.proto;

import cn.jiajixin.nuwa.Hack;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;

/**
 * Parser for LvbIM_UserInfoMessage. Each call builds a new message from the stream.
 */
final class NewProtoEntity$LvbIM_UserInfoMessage$1
  extends AbstractParser
{
  NewProtoEntity$LvbIM_UserInfoMessage$1()
  {
    // never executes; only keeps a reference to Hack
    if (Boolean.FALSE) {
      System.out.println(Hack.class);
    }
  }
  
  @Override
  public Object b(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
  {
    return parseMessage(input, extensionRegistry);
  }
  
  public NewProtoEntity$LvbIM_UserInfoMessage parseMessage(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
  {
    // null fills the constructor's unused marker parameter.
    return new NewProtoEntity$LvbIM_UserInfoMessage(input, extensionRegistry, null);
  }
}
