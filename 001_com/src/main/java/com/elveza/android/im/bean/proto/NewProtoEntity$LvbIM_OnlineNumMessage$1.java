package com.elveza.android.im.bean.proto;

import cn.jiajixin.nuwa.Hack;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;

/**
 * Parser for LvbIM_OnlineNumMessage. Each call builds a new message straight from the stream.
 */
final class NewProtoEntity$LvbIM_OnlineNumMessage$1 extends AbstractParser
{
  NewProtoEntity$LvbIM_OnlineNumMessage$1()
  {
    // Never runs; only keeps a reference to Hack.
    if (Boolean.FALSE)
      System.out.println(Hack.class);
  }

  @Override
  public Object b(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
  {
    // Delegates to the typed method below.
    return parsePartialFrom(input, extensionRegistry);
  }

  public NewProtoEntity$LvbIM_OnlineNumMessage parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
  {
    // Required fields are not checked here. The null fills the constructor's unused marker
    // argument.
    return new NewProtoEntity$LvbIM_OnlineNumMessage(input, extensionRegistry, null);
  }
}
