package com.elveza.android.im.bean.proto;

import cn.jiajixin.nuwa.Hack;

import com.google.protobuf.Descriptors$Descriptor;
import com.google.protobuf.Descriptors$FileDescriptor;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.du;

public final class NewProtoEntity {
   private NewProtoEntity() {
      // Never true; only references the Hack class.
      if(Boolean.FALSE.booleanValue()) {
         System.out.println(Hack.class);
      }

   }

   public static void registerAllExtensions(ExtensionRegistry registry) {
   }

   static final Descriptors$Descriptor internal_static_LvbIM_Channel_descriptor;
   static du internal_static_LvbIM_Channel_fieldAccessorTable;
   static final Descriptors$Descriptor internal_static_LvbIM_Message_descriptor;
   static du internal_static_LvbIM_Message_fieldAccessorTable;
   static final Descriptors$Descriptor internal_static_LvbIM_UserInfo_descriptor;
   static du internal_static_LvbIM_UserInfo_fieldAccessorTable;
   static final Descriptors$Descriptor internal_static_LvbIM_ChannelMessageList_descriptor;
   static du internal_static_LvbIM_ChannelMessageList_fieldAccessorTable;
   static final Descriptors$Descriptor internal_static_LvbIM_ChannelMessage_descriptor;
   static du internal_static_LvbIM_ChannelMessage_fieldAccessorTable;
   static final Descriptors$Descriptor internal_static_LvbIM_GagChannel_descriptor;
   static du internal_static_LvbIM_GagChannel_fieldAccessorTable;
   static final Descriptors$Descriptor internal_static_LvbIM_GiftMessage_descriptor;
   static du internal_static_LvbIM_GiftMessage_fieldAccessorTable;
   static final Descriptors$Descriptor internal_static_LvbIM_LightMessage_descriptor;
   static du internal_static_LvbIM_LightMessage_fieldAccessorTable;
   static final Descriptors$Descriptor internal_static_LvbIM_OnlineNumMessage_descriptor;
   static du internal_static_LvbIM_OnlineNumMessage_fieldAccessorTable;
   static final Descriptors$Descriptor internal_static_LvbIM_SystemMessage_descriptor;
   static du internal_static_LvbIM_SystemMessage_fieldAccessorTable;
   static final Descriptors$Descriptor internal_static_LvbIM_TopUserMessage_descriptor;
   static du internal_static_LvbIM_TopUserMessage_fieldAccessorTable;
   static final Descriptors$Descriptor internal_static_LvbIM_UserInfoMessage_descriptor;
   static du internal_static_LvbIM_UserInfoMessage_fieldAccessorTable;
   static final Descriptors$Descriptor internal_static_LvbIM_UserMessage_descriptor;
   static du internal_static_LvbIM_UserMessage_fieldAccessorTable;
   static final Descriptors$Descriptor internal_static_LvbIM_ServerFeedback_descriptor;
   static du internal_static_LvbIM_ServerFeedback_fieldAccessorTable;
   static final Descriptors$Descriptor internal_static_LvbIM_Token_descriptor;
   static du internal_static_LvbIM_Token_fieldAccessorTable;
   static final Descriptors$Descriptor internal_static_LvbIM_SuperGiftMessage_descriptor;
   static du internal_static_LvbIM_SuperGiftMessage_fieldAccessorTable;
   static final Descriptors$Descriptor internal_static_LvbIM_MoneyGiftMessage_descriptor;
   static du internal_static_LvbIM_MoneyGiftMessage_fieldAccessorTable;
   static final Descriptors$Descriptor internal_static_LvbIM_PrivateMessage_descriptor;
   static du internal_static_LvbIM_PrivateMessage_fieldAccessorTable;
   static final Descriptors$Descriptor internal_static_LvbIM_Receipt_descriptor;
   static du internal_static_LvbIM_Receipt_fieldAccessorTable;
   static final Descriptors$Descriptor internal_static_LvbIM_PrivateMessageBag_descriptor;
   static du internal_static_LvbIM_PrivateMessageBag_fieldAccessorTable;
   static final Descriptors$Descriptor internal_static_LvbIM_PrivateMessageBag_LvbIM_CommMessage_descriptor;
   static du internal_static_LvbIM_PrivateMessageBag_LvbIM_CommMessage_fieldAccessorTable;
   static Descriptors$FileDescriptor descriptor;

   public static Descriptors$FileDescriptor getDescriptor() {
      return descriptor;
   }

   static {
      String[] descriptorData = new String[]{"",
            "",
            "",
            "",
            "",
            ""};
      DescriptorAssigner assigner = new DescriptorAssigner();
      Descriptors$FileDescriptor.internalBuildGeneratedFileFrom(descriptorData, new Descriptors$FileDescriptor[0], assigner);
      internal_static_LvbIM_Channel_descriptor = (Descriptors$Descriptor)getDescriptor().g().get(0);
      internal_static_LvbIM_Channel_fieldAccessorTable = new du(internal_static_LvbIM_Channel_descriptor, new String[]{"ChannelID"});
      internal_static_LvbIM_Message_descriptor = (Descriptors$Descriptor)getDescriptor().g().get(1);
      internal_static_LvbIM_Message_fieldAccessorTable = new du(internal_static_LvbIM_Message_descriptor, new String[]{"ChannelID", "Content"});
      internal_static_LvbIM_UserInfo_descriptor = (Descriptors$Descriptor)getDescriptor().g().get(2);
      internal_static_LvbIM_UserInfo_fieldAccessorTable = new du(internal_static_LvbIM_UserInfo_descriptor, new String[]{"IntegratedSysUserID", "Nickname", "Level", "Authenticated", "Relation"});
      internal_static_LvbIM_ChannelMessageList_descriptor = (Descriptors$Descriptor)getDescriptor().g().get(3);
      internal_static_LvbIM_ChannelMessageList_fieldAccessorTable = new du(internal_static_LvbIM_ChannelMessageList_descriptor, new String[]{"MessageList"});
      internal_static_LvbIM_ChannelMessage_descriptor = (Descriptors$Descriptor)getDescriptor().g().get(4);
      internal_static_LvbIM_ChannelMessage_fieldAccessorTable = new du(internal_static_LvbIM_ChannelMessage_descriptor, new String[]{"MsgID", "ChannelID", "Content", "Sender"});
      internal_static_LvbIM_GagChannel_descriptor = (Descriptors$Descriptor)getDescriptor().g().get(5);
      internal_static_LvbIM_GagChannel_fieldAccessorTable = new du(internal_static_LvbIM_GagChannel_descriptor, new String[]{"ChannelID", "GagedDateTime"});
      internal_static_LvbIM_GiftMessage_descriptor = (Descriptors$Descriptor)getDescriptor().g().get(6);
      internal_static_LvbIM_GiftMessage_fieldAccessorTable = new du(internal_static_LvbIM_GiftMessage_descriptor, new String[]{"MsgID", "ChannelID", "GiftID", "IsContinuity", "GiftNum", "ClickCount", "BustsID", "Tickets", "Sender"});
      internal_static_LvbIM_LightMessage_descriptor = (Descriptors$Descriptor)getDescriptor().g().get(7);
      internal_static_LvbIM_LightMessage_fieldAccessorTable = new du(internal_static_LvbIM_LightMessage_descriptor, new String[]{"MsgID", "ChannelID", "LightType", "LightNum", "IsShowText", "Sender"});
      internal_static_LvbIM_OnlineNumMessage_descriptor = (Descriptors$Descriptor)getDescriptor().g().get(8);
      internal_static_LvbIM_OnlineNumMessage_fieldAccessorTable = new du(internal_static_LvbIM_OnlineNumMessage_descriptor, new String[]{"ChannelID", "Num"});
      internal_static_LvbIM_SystemMessage_descriptor = (Descriptors$Descriptor)getDescriptor().g().get(9);
      internal_static_LvbIM_SystemMessage_fieldAccessorTable = new du(internal_static_LvbIM_SystemMessage_descriptor, new String[]{"Content"});
      internal_static_LvbIM_TopUserMessage_descriptor = (Descriptors$Descriptor)getDescriptor().g().get(10);
      internal_static_LvbIM_TopUserMessage_fieldAccessorTable = new du(internal_static_LvbIM_TopUserMessage_descriptor, new String[]{"ChannelID", "OnlineNum", "List"});
      internal_static_LvbIM_UserInfoMessage_descriptor = (Descriptors$Descriptor)getDescriptor().g().get(11);
      internal_static_LvbIM_UserInfoMessage_fieldAccessorTable = new du(internal_static_LvbIM_UserInfoMessage_descriptor, new String[]{"Nickname", "Level", "Authenticated", "IsGaged", "GagedDateTime", "GagChannel"});
      internal_static_LvbIM_UserMessage_descriptor = (Descriptors$Descriptor)getDescriptor().g().get(12);
      internal_static_LvbIM_UserMessage_fieldAccessorTable = new du(internal_static_LvbIM_UserMessage_descriptor, new String[]{"MsgID", "Content", "Type"});
      internal_static_LvbIM_ServerFeedback_descriptor = (Descriptors$Descriptor)getDescriptor().g().get(13);
      internal_static_LvbIM_ServerFeedback_fieldAccessorTable = new du(internal_static_LvbIM_ServerFeedback_descriptor, new String[]{"ResultCode", "ResultData"});
      internal_static_LvbIM_Token_descriptor = (Descriptors$Descriptor)getDescriptor().g().get(14);
      internal_static_LvbIM_Token_fieldAccessorTable = new du(internal_static_LvbIM_Token_descriptor, new String[]{"", "IMToken", "Device"});
      internal_static_LvbIM_SuperGiftMessage_descriptor = (Descriptors$Descriptor)getDescriptor().g().get(15);
      internal_static_LvbIM_SuperGiftMessage_fieldAccessorTable = new du(internal_static_LvbIM_SuperGiftMessage_descriptor, new String[]{"MsgID", "GiftID", "IsContinuity", "GiftNum", "ClickCount", "BustsID", "Sender"});
      internal_static_LvbIM_MoneyGiftMessage_descriptor = (Descriptors$Descriptor)getDescriptor().g().get(16);
      internal_static_LvbIM_MoneyGiftMessage_fieldAccessorTable = new du(internal_static_LvbIM_MoneyGiftMessage_descriptor, new String[]{"GiftID", "GiftType", "GiftNum", "Money", "Sender", "ChannelID", "Remark"});
      internal_static_LvbIM_PrivateMessage_descriptor = (Descriptors$Descriptor)getDescriptor().g().get(17);
      internal_static_LvbIM_PrivateMessage_fieldAccessorTable = new du(internal_static_LvbIM_PrivateMessage_descriptor, new String[]{"IntegratedSysUserID", "Content", "ContentType"});
      internal_static_LvbIM_Receipt_descriptor = (Descriptors$Descriptor)getDescriptor().g().get(18);
      internal_static_LvbIM_Receipt_fieldAccessorTable = new du(internal_static_LvbIM_Receipt_descriptor, new String[]{""});
      internal_static_LvbIM_PrivateMessageBag_descriptor = (Descriptors$Descriptor)getDescriptor().g().get(19);
      internal_static_LvbIM_PrivateMessageBag_fieldAccessorTable = new du(internal_static_LvbIM_PrivateMessageBag_descriptor, new String[]{"CommMessages"});
      internal_static_LvbIM_PrivateMessageBag_LvbIM_CommMessage_descriptor = (Descriptors$Descriptor)internal_static_LvbIM_PrivateMessageBag_descriptor.i().get(0);
      internal_static_LvbIM_PrivateMessageBag_LvbIM_CommMessage_fieldAccessorTable = new du(internal_static_LvbIM_PrivateMessageBag_LvbIM_CommMessage_descriptor, new String[]{"MsgID", "Content", "ContentType", "Sender", "SendDateTime"});
   }
}
