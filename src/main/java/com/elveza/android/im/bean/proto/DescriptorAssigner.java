package com.elveza.android.im.bean.proto;

import cn.jiajixin.nuwa.Hack;

import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;

final class DescriptorAssigner implements Descriptors.FileDescriptor.InternalDescriptorAssigner {
   DescriptorAssigner() {
      // Never true; only references the Hack class.
      if(Boolean.FALSE.booleanValue()) {
         System.out.println(Hack.class);
      }

   }

   // Stores the built file descriptor; there are no extensions to register.
   @Override
   public ExtensionRegistry assignDescriptors(Descriptors.FileDescriptor root) {
      NewProtoEntity.descriptor = root;
      return null;
   }
}
