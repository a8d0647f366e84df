package com.elveza.android.im.bean.proto;

import cn.jiajixin.nuwa.Hack;

import com.google.protobuf.dc;
import com.google.protobuf.f;
import com.google.protobuf.z;

/**
 * Parser for the nested message type. Each call creates a new instance through the package-private
 * constructor, with null passed for the trailing marker argument.
 */
final class NewProtoEntity$LvbIM_PrivateMessageBag$LvbIM_CommMessage$1 extends f
{
  NewProtoEntity$LvbIM_PrivateMessageBag$LvbIM_CommMessage$1()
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

  public NewProtoEntity$LvbIM_PrivateMessageBag$LvbIM_CommMessage parsePartialFrom(z input, dc extensionRegistry)
  {
    return new NewProtoEntity$LvbIM_PrivateMessageBag$LvbIM_CommMessage(input, extensionRegistry, null);
  }
}
