package com.elveza.android.im.bean.proto;

import cn.jiajixin.nuwa.Hack;

import com.google.protobuf.dc;
import com.google.protobuf.f;
import com.google.protobuf.z;

/**
 * Parser stored in PARSER. Every parse builds a new message through the package-private
 * constructor, passing null for the marker argument.
 */
final class NewProtoEntity$LvbIM_PrivateMessage$1 extends f
{
  NewProtoEntity$LvbIM_PrivateMessage$1()
  {
    // Never executed; only references Hack.class
    if (Boolean.FALSE)
    {
      System.out.println(Hack.class);
    }
  }

  @Override
  public Object b(z input, dc extensionRegistry)
  {
    return parsePartialFrom(input, extensionRegistry);
  }

  public NewProtoEntity$LvbIM_PrivateMessage parsePartialFrom(z input, dc extensionRegistry)
  {
    return new NewProtoEntity$LvbIM_PrivateMessage(input, extensionRegistry, null);
  }
}
