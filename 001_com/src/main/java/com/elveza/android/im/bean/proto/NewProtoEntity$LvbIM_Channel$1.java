package com.elveza.android.im.bean.proto;

import cn.jiajixin.nuwa.Hack;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;

final class NewProtoEntity$LvbIM_Channel$1 extends AbstractParser {
   NewProtoEntity$LvbIM_Channel$1() {
      // Never true; only references the Hack class.
      if(Boolean.FALSE.booleanValue()) {
         System.out.println(Hack.class);
      }

   }

   @Override
   public NewProtoEntity$LvbIM_Channel parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) {
      return new NewProtoEntity$LvbIM_Channel(input, extensionRegistry, null);
   }
}
